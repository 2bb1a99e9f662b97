// Stand-in of the Tough As Nails API (not served by any registry): only what the mod and the host stand-in use.
package toughasnails.api.temperature;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPlayerTemperatureModifier {
    TemperatureLevel modify(Player player, TemperatureLevel initialLevel);
}
