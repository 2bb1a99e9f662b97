// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

import java.util.HashMap;
import java.util.Map;

/** The boolean game rules, each true until set. */
public class GameRules {
    public static final String f_46150_ = "doDaylightCycle";
    private final Map<String, BooleanValue> rules = new HashMap<>();

    public BooleanValue m_46170_(String key) {
        return rules.computeIfAbsent(key, k -> new BooleanValue());
    }

    public static class BooleanValue {
        public boolean value = true;

        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
