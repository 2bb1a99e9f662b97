// Stand-in of Forge 1.20.1 (not served by any registry): only what the mod and the host stand-in use.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public record ServerStoppingEvent(MinecraftServer getServer) {
}
