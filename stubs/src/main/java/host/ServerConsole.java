// Stand-in of the host (no Minecraft or Forge here): a dedicated Minecraft 1.20.1 Forge server with a typed
// console. It loads the mod from its build output as Forge would, ticks 20 times a second, and stands in for
// the seasons mod's `season set` command. It does the host's part and no more.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;
import toughasnails.api.temperature.TemperatureHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import static net.minecraft.server.MinecraftServer.print;

/**
 * Runs a console-driven server loop. main reads stdin on a daemon thread into a queue, and the
 * main thread drains that queue between ticks about every 50 ms, so commands and tick events share
 * one thread. End of input also queues stop. The constructor loads the mod, registers the season
 * command, then posts command registration before server start.
 */
public class ServerConsole {
    private static final String USAGE = "Lines: <command> | join <name> | chat <name> <text> | as <name> <command>"
            + " | complete <line> | status | stop";

    public final MinecraftServer server;
    /** The season that the seasons mod's `season set` last set. */
    public String season = "-";

    /** Loads the mod from its build output, then starts the server in the folder. */
    public ServerConsole(File serverDirectory, Path modClasses) throws Exception {
        loadMods(modClasses);
        server = new MinecraftServer(serverDirectory);
        ServerLifecycleHooks.currentServer = server;
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().getDispatcher();
        dispatcher.register(Commands.m_82127_("season").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("set").then(Commands.m_82129_("season", StringArgumentType.word())
                        .executes(ctx -> {
                            season = StringArgumentType.getString(ctx, "season");
                            return 1;
                        }))));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /** Constructs each @Mod class listed in mods.toml and registers each @Mod.EventBusSubscriber class. */
    private static void loadMods(Path modClasses) throws Exception {
        String modsToml = Files.readString(modClasses.resolve("META-INF/mods.toml"));
        ClassLoader loader = new URLClassLoader(new URL[] {modClasses.toUri().toURL()},
                ServerConsole.class.getClassLoader());
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(modClasses)) {
            classFiles = files.filter(f -> f.toString().endsWith(".class")).toList();
        }
        for (Path file : classFiles) {
            String name = modClasses.relativize(file).toString().replace(File.separatorChar, '.');
            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                if (!modsToml.contains("modId=\"" + mod.value() + "\""))
                    throw new IllegalStateException("mods.toml does not list the mod " + mod.value());
                type.getConstructor().newInstance();
            }
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
        }
    }

    /**
     * Only the two tick events are posted. Day time and weather never advance here, unlike a real
     * server, which moves them on each tick between START and END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** A player joins, unless the server's ban list holds them; null then. */
    public ServerPlayer join(String name) {
        // The name is lowercased before hashing, so offline ids here ignore case, unlike the
        // vanilla server, which hashes the name as typed.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        UserBanListEntry ban = server.m_6846_().m_11295_().get(profile);
        if (ban != null) {
            print("[refused " + name + "] " + ban.reason());
            return null;
        }
        server.m_129927_().add(profile);
        ServerPlayer player = new ServerPlayer(server, profile);
        server.m_6846_().add(player);
        print(name + " joined the game");
        return player;
    }

    /** Carries out one console line. */
    public void handle(String line) throws Exception {
        int space = line.indexOf(' ');
        String rest = space < 0 ? "" : line.substring(space + 1);
        String[] nameAndRest = rest.split(" ", 2);
        switch (space < 0 ? line : line.substring(0, space)) {
            case "join" -> join(rest);
            case "chat" -> {
                ServerPlayer player = server.m_6846_().m_11255_(nameAndRest[0]);
                if (player == null) {
                    print(nameAndRest[0] + " is not online");
                    return;
                }
                ServerChatEvent event = new ServerChatEvent(player);
                MinecraftForge.EVENT_BUS.post(event);
                if (!event.isCanceled()) print("<" + player.getGameProfile().getName() + "> " + nameAndRest[1]);
            }
            // A player's source always gets permission level 0 here, whatever the ops list says,
            // unlike the vanilla server.
            case "as" -> server.m_129892_().m_230957_(new CommandSourceStack(server, nameAndRest[0], 0,
                    server.m_6846_().m_11255_(nameAndRest[0])), nameAndRest[1].replaceFirst("^/", ""));
            case "complete" -> print("suggestions: " + server.m_129892_().getDispatcher()
                    .getCompletionSuggestions(rest.replaceFirst("^/", ""), server.m_129893_()).getList());
            case "status" -> {
                ServerLevel level = server.m_129783_();
                print("day time " + level.dayTime + ", doDaylightCycle "
                        + level.m_46469_().m_46170_(GameRules.f_46150_).value + ", raining " + level.raining
                        + ", thundering " + level.thundering + ", season " + season);
                for (String name : server.m_6846_().names())
                    print(name + ": temperature " + TemperatureHelper.getTemperatureForPlayer(server.m_6846_().m_11255_(name)));
                for (UserBanListEntry ban : server.m_6846_().m_11295_().entries())
                    print("banned: " + ban.profile().getName() + " until " + (ban.expires() == null ? "forever" : ban.expires()));
            }
            default -> server.m_129892_().m_230957_(server.m_129893_(), line.replaceFirst("^/", ""));
        }
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        print("Server stopped");
    }

    /** Argument: the mod's build output, target/classes by default. The server folder is run/. */
    public static void main(String[] args) throws Exception {
        ServerConsole console = new ServerConsole(new File("run"), Path.of(args.length > 0 ? args[0] : "target/classes"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                print("Error: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        print("Server started. " + USAGE);
        // The server thread: 20 ticks a second, typed lines carried out between them.
        while (true) {
            long nextTick = System.currentTimeMillis() + 50;
            for (String line; (line = lines.poll()) != null; ) {
                if (line.isBlank()) continue;
                if (line.trim().equals("stop")) {
                    console.stop();
                    return;
                }
                try {
                    console.handle(line);
                } catch (Exception e) {
                    print("Error: " + e + "\n" + USAGE);
                }
            }
            console.tick();
            Thread.sleep(Math.max(0, nextTick - System.currentTimeMillis()));
        }
    }
}
