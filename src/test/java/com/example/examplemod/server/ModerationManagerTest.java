/*
 * Tests ModerationManager's static mute, ban and warn lists directly. It covers duration parsing
 * and formatting, expiry and case-insensitive lookup, warn id numbering, and saving to and loading
 * from the config folder of a MinecraftServer on a temp folder. The lists are cleared and init is
 * rerun before each test.
 */
package com.example.examplemod.server;

import static com.example.examplemod.server.ModerationManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModerationManagerTest {
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    private static final long DAY = 86_400_000L;

    @TempDir
    Path dir;

    @BeforeEach
    void freshStore() {
        mutes.clear();
        bans.clear();
        warns.clear();
        ModerationManager.init(new MinecraftServer(dir.toFile()));
    }

    @Test
    void parseDurationReadsEachUnitAndRejectsBadInput() {
        assertEquals(30_000L, parseDuration("30s"));
        assertEquals(600_000L, parseDuration("10m"));
        // Units ignore case, as 2H shows.
        assertEquals(7_200_000L, parseDuration("2H"));
        assertEquals(3 * DAY, parseDuration("3d"));
        assertEquals(7 * DAY, parseDuration("1w"));
        // mo counts as a month of 30 days.
        assertEquals(30 * DAY, parseDuration("1mo"));
        assertEquals(-1L, parseDuration("perm"));
        // These are rejected: empty input, a number without a unit, a unit without a number, an
        // unknown unit, and a number beyond the range of a long.
        for (String bad : new String[] {"", "10", "m", "10x", "99999999999999999999s"})
            assertThrows(IllegalArgumentException.class, () -> parseDuration(bad), bad);
    }

    @Test
    void formatDurationShowsTheLargestUnits() {
        assertEquals("Abgelaufen", formatDuration(0));
        // Parts are cut off, not rounded, so 59,999 ms reads as 59 seconds.
        assertEquals("59 Sekunde(n)", formatDuration(59_999));
        assertEquals("1 Minute(n)", formatDuration(60_000));
        assertEquals("23 Stunde(n)", formatDuration(DAY - 1));
        // 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, yet only the day is shown.
        assertEquals("1 Tag(e)", formatDuration(90_061_000L));
        assertEquals("1 Woche(n) 3 Tag(e)", formatDuration(10 * DAY));
        // After months, the rest is shown as days only: 15 Tag(e), not 2 weeks and 1 day.
        assertEquals("1 Monat(e) 15 Tag(e)", formatDuration(45 * DAY));
        assertEquals("2 Monat(e)", formatDuration(60 * DAY));
    }

    @Test
    void expiredEntriesAreNotActiveAndEachPlayerHasOneMute() {
        // One millisecond in the past, so each entry below has already expired.
        long past = System.currentTimeMillis() - 1;
        addMute("Alex", "Mod", past, "Spam");
        addBan(null, "Alex", "Mod", past, "Griefing");
        assertNull(getActiveMute("alex"));
        assertNull(getActiveBan("ALEX"));
        // An expired warning is still added, and its remaining time reads Abgelaufen.
        assertEquals("Abgelaufen", addWarn("Alex", "Mod", past, "Ton").getRemainingTime());

        addMute("Alex", "Mod", past + DAY, "Spam");
        addMute("ALEX", "Mod", -1, "Spam");
        // A new mute for the same name in any case replaces the old one, and -1 makes it
        // permanent.
        assertEquals(1, mutes.size());
        assertEquals("Permanent", getActiveMute("Alex").getRemainingTime());
    }

    @Test
    void warnIdsFollowTheHighestId() {
        assertEquals(1, addWarn("Alex", "Mod", -1, "a").id);
        assertEquals(2, addWarn("Bob", "Mod", -1, "b").id);
        assertTrue(removeWarn(1));
        assertFalse(removeWarn(1));
        // Removing #1 leaves #2 as the highest id, so the next id is 3.
        assertEquals(3, addWarn("Cem", "Mod", -1, "c").id);
    }

    @Test
    void dataAreSavedAndLoadedBack() throws Exception {
        addMute("Alex", "Mod", -1, "Spam");
        addBan(null, "Bob", "Mod", -1, "Griefing");
        addWarn("Cem", "Mod", -1, "Ton");
        mutes.clear();
        bans.clear();
        warns.clear();

        ModerationManager.load();
        assertEquals("Spam", getActiveMute("Alex").reason);
        assertEquals("Griefing", getActiveBan("Bob").reason);
        assertEquals("Cem", warns.get(0).playerName);

        // A file with a malformed entry is kept aside before the next save writes over it.
        String text = "{\"mutes\": [], \"bans\": [{\"playerName\": \"Bob\", \"expiresAt\": \"nie\"}]}";
        // "nie" is not a number, so this entry cannot be read.
        Files.writeString(dir.resolve("config/dorf4_moderation.json"), text);
        ModerationManager.load();
        // This addMute writes the file, so the unreadable text must by now be in a copy beside it.
        addMute("Alex", "Mod", -1, "Spam");
        assertEquals(text, IbanManagerTest.keptAside(dir.resolve("config"), "dorf4_moderation.json"));
    }
}
