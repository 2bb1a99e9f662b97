// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;
    /** The messages this player was sent. */
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public void m_213846_(Component message) {
        messages.add(message.getString());
        MinecraftServer.print("[an " + getGameProfile().getName() + "] " + message.getString());
    }
}
