// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The players online, by name, ignoring case. */
public class PlayerList {
    private final Map<String, ServerPlayer> players = new ConcurrentHashMap<>();
    private final UserBanList bans = new UserBanList();

    public ServerPlayer m_11255_(String name) {
        return players.get(name.toLowerCase());
    }

    public UserBanList m_11295_() {
        return bans;
    }

    public void add(ServerPlayer player) {
        players.put(player.getGameProfile().getName().toLowerCase(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player.getGameProfile().getName().toLowerCase());
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        players.values().forEach(p -> names.add(p.getGameProfile().getName()));
        return names;
    }
}
