// Stand-in of the Tough As Nails API (not served by any registry): only what the mod and the host stand-in use.
package toughasnails.api.temperature;

public enum TemperatureLevel { ICY, COLD, NEUTRAL, WARM, HOT }
