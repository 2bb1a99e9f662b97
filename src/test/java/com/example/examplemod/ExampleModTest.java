/*
 * Starts one server through the host ServerConsole with this mod's classes from target/classes,
 * then drives it end to end. The tests cover moderation commands and their results (1 when the
 * command acts, 0 when it refuses), chat cancelling, tab completion, permissions, reloading on
 * restart, saving the IBAN ledger at stop, and the world following Berlin's clock, weather, season
 * and temperature. All tests share this server, so players who join in one test stay online for
 * the others. The local weather API is stopped after the first fetch, so later tests set the
 * BerlinWeatherService fields directly.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.server.BerlinWeatherService;
import com.example.examplemod.server.IbanManager;
import com.example.examplemod.server.ModerationManager;
import com.sun.net.httpserver.HttpServer;
import host.ServerConsole;
import host.WeatherApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import toughasnails.api.temperature.TemperatureHelper;
import toughasnails.api.temperature.TemperatureLevel;

/** The mod as the host stand-in loads it from target/classes, with its commands, events and ticks. */
class ExampleModTest {
    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");

    @TempDir
    static Path dir;
    static ServerConsole console;
    static MinecraftServer server;
    static double temperatureAtStart;
    static int weatherCodeAtStart;

    @BeforeAll
    static void startServer() throws Exception {
        // These lists are static, so entries left over from earlier use in the same JVM would
        // otherwise leak into these tests.
        ModerationManager.mutes.clear();
        ModerationManager.bans.clear();
        ModerationManager.warns.clear();
        // Port 0 lets the system pick a free port. The API answers with 12.5 and code 3, which the
        // startup fetch must deliver.
        HttpServer api = WeatherApi.serve(0, 12.5, 3);
        System.setProperty("dorf4.weather.url", "http://127.0.0.1:" + api.getAddress().getPort() + "/v1/forecast");
        console = new ServerConsole(dir.toFile(), Path.of("target/classes"));
        server = console.server;
        // Waits at most 100 × 50 ms = 5 s for the first fetch. The values are then captured
        // whether or not it arrived, and weatherIsFetchedAtServerStart reports the outcome.
        for (int i = 0; i < 100 && BerlinWeatherService.currentTemperature != 12.5; i++) Thread.sleep(50);
        temperatureAtStart = BerlinWeatherService.currentTemperature;
        weatherCodeAtStart = BerlinWeatherService.currentWeatherCode;
        api.stop(0); // later fetches fail and keep the values the tests set
    }

    private static int run(String command) {
        // Executes a command line with the source from m_129893_ and returns the command's int
        // result, so 0 covers both refused and invalid input.
        return server.m_129892_().m_230957_(server.m_129893_(), command);
    }

    private static boolean chatIsCancelled(ServerPlayer player) {
        // A fresh chat event posted on the bus reaches ExampleMod.onServerChat as if the player
        // had typed a message.
        ServerChatEvent event = new ServerChatEvent(player);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    private static void tickOneSecond() {
        // At 20 ticks per second, this advances one second of game time.
        for (int i = 0; i < 20; i++) console.tick();
    }

    private static String lastMessage(ServerPlayer player) {
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    void muteIsStoredAndBlocksChatUntilUnmute() throws Exception {
        ServerPlayer alex = console.join("Alex");
        // 10x has no valid unit, so the mute is refused and nothing is stored.
        assertEquals(0, run("mute Alex 10x Spam"));
        assertNull(ModerationManager.getActiveMute("Alex"));

        assertEquals(1, run("mute Alex 10m Spam im Chat"));
        assertTrue(Files.readString(dir.resolve("config/dorf4_moderation.json")).contains("Spam im Chat"));
        assertTrue(lastMessage(alex).contains("Du wurdest stummgeschaltet"));
        assertTrue(chatIsCancelled(alex));
        // A 10-minute mute checked a moment later has just under 10 minutes left, which is shown
        // as 9 Minute(n).
        assertTrue(lastMessage(alex).contains("Verbleibende Zeit: §f9 Minute(n)"), lastMessage(alex));

        assertEquals(1, run("unmute Alex"));
        assertFalse(chatIsCancelled(alex));
        // Once the mute is gone, a second unmute has nothing to remove and returns 0.
        assertEquals(0, run("unmute Alex"));
    }

    @Test
    void warnGetsAnIdThatUnwarnTakes() {
        ServerPlayer bo = console.join("Bo");
        assertEquals(1, run("warn Bo 1d Ton"));
        // The newest warning is the last entry, and its id is what unwarn takes.
        int id = ModerationManager.warns.get(ModerationManager.warns.size() - 1).id;
        assertTrue(lastMessage(bo).contains("Verwarnung-ID: §f#" + id));

        // A prefix other than # is refused; once the warning is removed, a further unwarn returns
        // 0.
        assertEquals(0, run("unwarn x" + id));
        assertEquals(1, run("unwarn #" + id));
        assertEquals(0, run("unwarn " + id));
    }

    @Test
    void tempbanKicksAndBansUntilUnban() {
        console.join("Cem");
        assertEquals(1, run("tempban Cem 2h Griefing"));
        // The kicked player is gone from the player list, and a rejoin as lowercase "cem" is
        // refused, so the ban ignores case.
        assertNull(server.m_6846_().m_11255_("Cem"));
        assertNull(console.join("cem"));

        assertEquals(1, run("unban Cem"));
        assertNull(ModerationManager.getActiveBan("Cem"));
        assertNotNull(console.join("Cem"));
        assertEquals(0, run("unban Cem"));
        // bald is not a duration, so no ban is set.
        assertEquals(0, run("tempban Cem bald Griefing"));
        assertNull(ModerationManager.getActiveBan("Cem"));
    }

    @Test
    void onlinePlayerNamesAreSuggested() throws Exception {
        console.join("Dora");
        console.join("Dan");
        var dispatcher = server.m_129892_().getDispatcher();
        // Typing a lowercase d offers Dora and Dan, so the name prefix is matched regardless of
        // case.
        assertEquals(Set.of("Dora", "Dan"),
                Set.copyOf(dispatcher.getCompletionSuggestions("tempban d", server.m_129893_()).getList()));
        assertEquals(List.of(), dispatcher.getCompletionSuggestions("unwarn ", server.m_129893_()).getList());
    }

    @Test
    void playerWithoutPermissionCannotModerate() {
        // A source for Eve with 0 as its third argument is refused, and no mute is stored.
        CommandSourceStack eve = new CommandSourceStack(server, "Eve", 0, console.join("Eve"));
        assertEquals(0, server.m_129892_().m_230957_(eve, "mute Eve 1m Test"));
        assertNull(ModerationManager.getActiveMute("Eve"));
    }

    @Test
    void moderationDataSurviveARestart() {
        run("mute Finn 1h Laut");
        // Only the in-memory mutes are cleared, so posting ServerStartingEvent must reload Finn's
        // mute from the file.
        ModerationManager.mutes.clear();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        assertEquals("Laut", ModerationManager.getActiveMute("Finn").reason);
    }

    @Test
    void ibanLedgerIsSavedAtStop() throws Exception {
        String iban = IbanManager.createIban();
        Path ledger = dir.resolve("config/dorf4_ibans.json");
        // The ledger file is deleted first, so its reappearance shows that console.stop wrote it
        // again.
        Files.delete(ledger);
        console.stop();
        assertTrue(Files.readString(ledger).contains(iban));
    }

    @Test
    void weatherIsFetchedAtServerStart() {
        assertEquals(12.5, temperatureAtStart);
        assertEquals(3, weatherCodeAtStart);
    }

    @Test
    void everySecondTheWorldFollowsBerlinsClockAndWeather() {
        ServerLevel level = server.m_129783_();
        BerlinWeatherService.currentWeatherCode = 61;
        tickOneSecond();
        assertTrue(level.raining && !level.thundering);
        assertFalse(level.m_46469_().m_46170_(GameRules.f_46150_).value);
        // 86400 s map onto 24000 ticks at 3.6 s per tick, shifted by 18000. For example, 06:00 is
        // 21600 s, giving 6000 + 18000 = 24000, and 24000 mod 24000 = 0. The one-tick tolerance
        // allows for the clock moving between tick and check.
        long expected = (long) ((LocalTime.now(BERLIN).toSecondOfDay() / 3.6 + 18000) % 24000);
        assertTrue(Math.abs(level.dayTime - expected) <= 1, level.dayTime + " vs " + expected);

        BerlinWeatherService.currentWeatherCode = 95;
        tickOneSecond();
        assertTrue(level.raining && level.thundering);

        BerlinWeatherService.currentWeatherCode = 3;
        tickOneSecond();
        assertFalse(level.raining || level.thundering);
    }

    @Test
    void seasonFollowsBerlinsMonthAtANewMinute() throws Exception {
        // Sleeps until 50 ms past the next full minute, because the season only changes when a new
        // minute starts.
        Thread.sleep(60_000 - System.currentTimeMillis() % 60_000 + 50);
        tickOneSecond();
        String[] seasons = {"winter", "spring", "summer", "autumn"};
        // month % 12 / 3 maps December, January and February (0, 1, 2) to 0 winter, March to May
        // to 1 spring, June to August to 2 summer, and September to November to 3 autumn.
        assertEquals(seasons[ZonedDateTime.now(BERLIN).getMonthValue() % 12 / 3], console.season);
    }

    @Test
    void temperatureLevelFollowsBerlinsTemperature() {
        ServerPlayer gus = console.join("Gus");
        // The pairs test both sides of each bound: below 0 is ICY, 0 to under 10 COLD, 10 to under
        // 20 NEUTRAL, 20 to under 28 WARM, and 28 and above HOT.
        double[] temperatures = {-0.1, 0.0, 9.9, 10.0, 19.9, 20.0, 27.9, 28.0};
        TemperatureLevel[] levels = {TemperatureLevel.ICY, TemperatureLevel.COLD, TemperatureLevel.COLD,
                TemperatureLevel.NEUTRAL, TemperatureLevel.NEUTRAL, TemperatureLevel.WARM, TemperatureLevel.WARM,
                TemperatureLevel.HOT};
        for (int i = 0; i < temperatures.length; i++) {
            BerlinWeatherService.currentTemperature = temperatures[i];
            assertEquals(levels[i], TemperatureHelper.getTemperatureForPlayer(gus), "at " + temperatures[i]);
        }
    }
}
