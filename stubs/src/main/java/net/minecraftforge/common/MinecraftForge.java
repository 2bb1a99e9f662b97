// Stand-in of Forge 1.20.1 (not served by any registry): only what the mod and the host stand-in use.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
