// Stand-in of the Minecraft 1.20.1 server (not served by any registry): only the state the mod and the host stand-in use.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;

import java.io.File;

public class MinecraftServer {
    private final File serverDirectory;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ServerLevel overworld = new ServerLevel();
    private final Commands commands = new Commands();

    public MinecraftServer(File serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public File m_6237_() {
        return serverDirectory;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Commands m_129892_() {
        return commands;
    }

    /** The console's source, at permission level 4. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, "Server", 4, null);
    }

    /** The console's output, without colour codes. */
    public static void print(String text) {
        System.out.println(text.replaceAll("§.", ""));
    }
}
