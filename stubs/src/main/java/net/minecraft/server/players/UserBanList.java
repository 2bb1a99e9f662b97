// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The server's ban list, one entry per profile id. */
public class UserBanList {
    private final Map<UUID, UserBanListEntry> entries = new LinkedHashMap<>();

    public void m_11381_(UserBanListEntry entry) {
        entries.put(entry.profile().getId(), entry);
    }

    public void m_11393_(GameProfile profile) {
        entries.remove(profile.getId());
    }

    /** The entries in force now; expired ones are dropped. */
    public Collection<UserBanListEntry> entries() {
        entries.values().removeIf(e -> e.expires() != null && e.expires().before(new Date()));
        return entries.values();
    }

    public UserBanListEntry get(GameProfile profile) {
        entries();
        return entries.get(profile.getId());
    }
}
