// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/** The profiles of the players who have joined, by name, ignoring case. */
public class GameProfileCache {
    private final Map<String, GameProfile> profiles = new HashMap<>();

    public void add(GameProfile profile) {
        profiles.put(profile.getName().toLowerCase(), profile);
    }

    public void m_143967_(String name, Consumer<Optional<GameProfile>> callback) {
        callback.accept(Optional.ofNullable(profiles.get(name.toLowerCase())));
    }
}
