// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.server.level;

import net.minecraft.world.level.GameRules;

public class ServerLevel {
    public final GameRules gameRules = new GameRules();
    public long dayTime;
    public boolean raining;
    public boolean thundering;

    public void m_8615_(long time) {
        dayTime = time;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }
}
