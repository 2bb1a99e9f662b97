// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.Collection;
import java.util.function.Supplier;

/** Who runs a command: the console (player null) or a player, with a permission level. */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final String name;
    private final int permissionLevel;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, String name, int permissionLevel, ServerPlayer player) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.player = player;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public String m_81368_() {
        return name;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public void m_81352_(Component message) {
        tell(message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    @Override
    public Collection<String> m_5982_() {
        return server.m_6846_().names();
    }

    private void tell(Component message) {
        if (player != null) player.m_213846_(message);
        else MinecraftServer.print(message.getString());
    }
}
