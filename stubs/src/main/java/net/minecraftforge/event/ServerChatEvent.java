// Stand-in of Forge 1.20.1 (not served by any registry): only what the mod and the host stand-in use.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;

/** A player's chat line; a cancelled one is not shown. */
public class ServerChatEvent {
    private final ServerPlayer player;
    private boolean canceled;

    public ServerChatEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public String getUsername() {
        return player.getGameProfile().getName();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
