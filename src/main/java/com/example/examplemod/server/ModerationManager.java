/*
 * Keeps mutes, bans and warnings in three in-memory lists and mirrors them to one pretty-printed
 * JSON file with the keys mutes, bans and warns. init sets the file path from the server and calls
 * load, which replaces the lists from the file; each add or remove method changes a list and then
 * calls save, which rewrites the whole file from the lists. Mutes and bans are matched by player
 * name ignoring case, an expiresAt of -1 means permanent, and expired entries are dropped only
 * when getActiveMute or getActiveBan looks them up. Bans are also handed to the server's own ban
 * list through a profile lookup, and parseDuration and formatDuration convert between text
 * durations and milliseconds.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.UserBanListEntry;

public class ModerationManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set by init; if load or save runs first, it falls back to a path relative to the working
     * directory, and the backup name in load is built from it.
     */
    private static Path dataPath;

    /**
     * CopyOnWriteArrayList lets the lookup loops below remove entries while iterating, since each
     * loop walks a snapshot and cannot throw ConcurrentModificationException.
     */
    public static final List<MuteEntry> mutes = new CopyOnWriteArrayList<>();
    public static final List<BanEntry> bans = new CopyOnWriteArrayList<>();
    public static final List<WarnEntry> warns = new CopyOnWriteArrayList<>();

    public static void init(MinecraftServer server) {
        dataPath = server.m_6237_().toPath().resolve("config/dorf4_moderation.json");
        load();
    }

    public static void load() {
        if (dataPath == null) {
            dataPath = Path.of("config/dorf4_moderation.json");
        }
        if (!Files.exists(dataPath)) {
            // A missing file is created holding three empty arrays, and the lists keep whatever
            // they already contain.
            save(); // Initialisiere leere Datei
            return;
        }

        try (Reader reader = Files.newBufferedReader(dataPath)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // Gson returns null for an empty file, so in that case the lists are left as they are
            // rather than cleared.
            if (root == null)
                return;

            // Clearing happens only after the root has parsed, but an exception while reading an
            // entry, or a key that is not an array, still leaves each list holding only the
            // entries added before it; a missing key just leaves that list empty.
            mutes.clear();
            bans.clear();
            warns.clear();

            if (root.has("mutes")) {
                for (JsonElement e : root.getAsJsonArray("mutes")) {
                    mutes.add(GSON.fromJson(e, MuteEntry.class));
                }
            }
            if (root.has("bans")) {
                for (JsonElement e : root.getAsJsonArray("bans")) {
                    bans.add(GSON.fromJson(e, BanEntry.class));
                }
            }
            if (root.has("warns")) {
                for (JsonElement e : root.getAsJsonArray("warns")) {
                    warns.add(GSON.fromJson(e, WarnEntry.class));
                }
            }
        } catch (Exception e) {
            System.err.println("[Dorf4Moderation] Fehler beim Laden der Moderationsdaten: " + e.getMessage());
            // The next save writes over dataPath, so the unreadable file is kept beside it.
            try {
                // The copy is named from the full path plus the current epoch milliseconds and
                // .bak, so repeated failures produce separate files instead of overwriting one
                // backup.
                Files.copy(dataPath, Path.of(dataPath + "." + System.currentTimeMillis() + ".bak"));
            } catch (Exception ex) {
                System.err.println("[Dorf4Moderation] Fehler beim Sichern der Moderationsdaten: " + ex.getMessage());
            }
        }
    }

    public static void save() {
        try {
            if (dataPath == null) {
                dataPath = Path.of("config/dorf4_moderation.json");
            }
            // For the default relative path the parent is config, which is created if missing
            // before the writer opens the file.
            Files.createDirectories(dataPath.getParent());

            JsonObject root = new JsonObject();
            root.add("mutes", GSON.toJsonTree(mutes));
            root.add("bans", GSON.toJsonTree(bans));
            root.add("warns", GSON.toJsonTree(warns));

            // newBufferedWriter truncates the file first, so each save replaces the whole content
            // with the current lists instead of appending.
            try (Writer writer = Files.newBufferedWriter(dataPath)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            // Failures are only logged, so callers such as addMute do not learn that nothing was
            // written, and the in-memory list keeps the change.
            System.err.println("[Dorf4Moderation] Fehler beim Speichern der Moderationsdaten: " + e.getMessage());
        }
    }

    // --- Mute Logik ---
    public static void addMute(String playerName, String moderator, long expiresAt, String reason) {
        // Replacing by name, ignoring case, keeps at most one mute per player from this method;
        // issuedAt is the current epoch millisecond, while expiresAt is taken as an absolute time.
        mutes.removeIf(m -> m.playerName.equalsIgnoreCase(playerName));
        mutes.add(new MuteEntry(playerName, moderator, Instant.now().toEpochMilli(), expiresAt, reason));
        save();
    }

    public static MuteEntry getActiveMute(String playerName) {
        long now = Instant.now().toEpochMilli();
        for (MuteEntry m : mutes) {
            if (m.playerName.equalsIgnoreCase(playerName)) {
                // An expiresAt of -1 never expires. An expired match is removed without save, so
                // it stays in the file until another change saves; the loop keeps looking, so an
                // expired entry followed by a live one for the same name returns the live one.
                if (m.expiresAt != -1L && m.expiresAt <= now) {
                    mutes.remove(m);
                } else {
                    return m;
                }
            }
        }
        return null;
    }

    public static boolean removeMute(String playerName) {
        boolean removed = mutes.removeIf(m -> m.playerName.equalsIgnoreCase(playerName));
        // save runs only when at least one entry was removed, so an unknown name leaves the file
        // untouched.
        if (removed)
            save();
        return removed;
    }

    // --- Ban Logik ---
    public static void addBan(MinecraftServer server, String playerName, String moderator, long expiresAt,
            String reason) {
        // The local entry is replaced and saved before the server lookup, so it exists even when
        // the name cannot be resolved to a profile.
        bans.removeIf(b -> b.playerName.equalsIgnoreCase(playerName));
        bans.add(new BanEntry(playerName, moderator, Instant.now().toEpochMilli(), expiresAt, reason));
        save();

        // In der Forge/Vanilla Ban-Liste des Servers eintragen
        if (server != null) {
            // The lookup hands the callback an Optional GameProfile; when it is empty no server
            // ban entry is made. The reason shown to the player uses section-sign formatting codes
            // around the moderator and reason.
            server.m_129927_().m_143967_(playerName, optProfile -> {
                if (optProfile.isPresent()) {
                    GameProfile profile = optProfile.get();
                    String fullReason = "\n§c§lDorf 4\n§cDu wurdest vom Server gebannt.\n\n§6§lVon: §r§f" + moderator
                            + "\n§6§lGrund: §r§f" + reason;
                    UserBanListEntry entry = new UserBanListEntry(
                            profile,
                            new Date(),
                            moderator,
                            expiresAt == -1L ? null : new Date(expiresAt),
                            fullReason);
                    server.m_6846_().m_11295_().m_11381_(entry);
                }
            });
        }
    }

    public static BanEntry getActiveBan(String playerName) {
        long now = Instant.now().toEpochMilli();
        for (BanEntry b : bans) {
            if (b.playerName.equalsIgnoreCase(playerName)) {
                if (b.expiresAt != -1L && b.expiresAt <= now) {
                    bans.remove(b);
                } else {
                    return b;
                }
            }
        }
        return null;
    }

    public static boolean removeBan(MinecraftServer server, String playerName) {
        boolean removed = bans.removeIf(b -> b.playerName.equalsIgnoreCase(playerName));
        if (removed)
            save();

        // Auch aus der Server-Bann-Liste entfernen
        if (server != null) {
            server.m_129927_().m_143967_(playerName, optProfile -> {
                if (optProfile.isPresent()) {
                    server.m_6846_().m_11295_().m_11393_(optProfile.get());
                }
            });
        }
        return removed;
    }

    // --- Warn Logik ---
    public static WarnEntry addWarn(String playerName, String moderator, long expiresAt, String reason) {
        // Ids continue from the current maximum, starting at 1 for an empty list. With ids 1, 2
        // and 5 the next id is 6; if 6 is then removed, the next warning gets 6 again. Warnings
        // are never pruned on expiry here.
        int maxId = warns.stream().mapToInt(w -> w.id).max().orElse(0);
        WarnEntry entry = new WarnEntry(maxId + 1, playerName, moderator, Instant.now().toEpochMilli(), expiresAt,
                reason);
        warns.add(entry);
        save();
        return entry;
    }

    public static boolean removeWarn(int id) {
        boolean removed = warns.removeIf(w -> w.id == id);
        if (removed)
            save();
        return removed;
    }

    // --- Datenklassen ---
    public static class MuteEntry {
        public String playerName;
        public String moderator;
        public long issuedAt;
        public long expiresAt;
        public String reason;

        public MuteEntry() {
        } // Gson

        public MuteEntry(String playerName, String moderator, long issuedAt, long expiresAt, String reason) {
            this.playerName = playerName;
            this.moderator = moderator;
            this.issuedAt = issuedAt;
            this.expiresAt = expiresAt;
            this.reason = reason;
        }

        /**
         * The remaining time is measured against the clock at call time, so a lapsed entry still
         * in the list reads as Abgelaufen through formatDuration.
         */
        public String getRemainingTime() {
            if (expiresAt == -1L)
                return "Permanent";
            long rem = expiresAt - Instant.now().toEpochMilli();
            return formatDuration(rem);
        }
    }

    public static class BanEntry {
        public String playerName;
        public String moderator;
        public long issuedAt;
        public long expiresAt;
        public String reason;

        public BanEntry() {
        } // Gson

        public BanEntry(String playerName, String moderator, long issuedAt, long expiresAt, String reason) {
            this.playerName = playerName;
            this.moderator = moderator;
            this.issuedAt = issuedAt;
            this.expiresAt = expiresAt;
            this.reason = reason;
        }

        public String getRemainingTime() {
            if (expiresAt == -1L)
                return "Permanent";
            long rem = expiresAt - Instant.now().toEpochMilli();
            return formatDuration(rem);
        }

        public String getIssuedDate() {
            // SimpleDateFormat uses the JVM default time zone, so the day shown depends on the
            // server's zone; a new formatter is created on each call.
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(issuedAt));
        }
    }

    public static class WarnEntry {
        public int id;
        public String playerName;
        public String moderator;
        public long issuedAt;
        public long expiresAt;
        public String reason;

        public WarnEntry() {
        } // Gson

        public WarnEntry(int id, String playerName, String moderator, long issuedAt, long expiresAt, String reason) {
            this.id = id;
            this.playerName = playerName;
            this.moderator = moderator;
            this.issuedAt = issuedAt;
            this.expiresAt = expiresAt;
            this.reason = reason;
        }

        public String getIssuedDate() {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(issuedAt));
        }

        public String getRemainingTime() {
            if (expiresAt == -1L)
                return "Permanent";
            long rem = expiresAt - Instant.now().toEpochMilli();
            return formatDuration(rem);
        }
    }

    // --- Hilfsfunktionen ---
    public static long parseDuration(String input) throws IllegalArgumentException {
        // Lower-casing lets inputs such as PERM or 5H work; the three permanent words return -1,
        // the same value the entries treat as permanent.
        input = input.toLowerCase();
        if (input.equals("perm") || input.equals("p") || input.equals("permanent")) {
            return -1L;
        }

        StringBuilder numberPart = new StringBuilder();
        String unitPart = "";
        // Only a leading run of digits becomes the number, and everything from the first non-digit
        // onward is the unit. So 1h30m yields the unit h30m and fails at the switch, while -5m or
        // h5 fail because there are no digits.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isDigit(c)) {
                numberPart.append(c);
            } else {
                unitPart = input.substring(i);
                break;
            }
        }

        if (numberPart.length() == 0 || unitPart.isEmpty()) {
            throw new IllegalArgumentException("Ungültige Dauer: " + input);
        }

        long value;
        try {
            // A digit run too long for a long, such as twenty nines, fails here and is rethrown as
            // IllegalArgumentException.
            value = Long.parseLong(numberPart.toString());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Ungültige Zahl in Dauer: " + input);
        }

        // The result is a length in milliseconds, not an absolute time, and mo counts as 30 days;
        // for example 2d gives 2 × 86,400,000 = 172,800,000.
        switch (unitPart) {
            case "s":
                return value * 1000L;
            case "m":
                return value * 60L * 1000L;
            case "h":
                return value * 60L * 60L * 1000L;
            case "d":
                return value * 24L * 60L * 60L * 1000L;
            case "w":
                return value * 7L * 24L * 60L * 60L * 1000L;
            case "mo":
                return value * 30L * 24L * 60L * 60L * 1000L;
            default:
                throw new IllegalArgumentException("Unbekannte Einheit '" + unitPart + "'. Nutze s/m/h/d/w/mo/perm.");
        }
    }

    /**
     * Each step truncates, so 90,000 ms shows as 1 Minute(n) and 23 hours 59 minutes shows as 23
     * Stunde(n); zero or negative input means the moment has passed.
     */
    public static String formatDuration(long millis) {
        if (millis <= 0)
            return "Abgelaufen";

        long seconds = millis / 1000;
        if (seconds < 60)
            return seconds + " Sekunde(n)";
        long minutes = seconds / 60;
        if (minutes < 60)
            return minutes + " Minute(n)";
        long hours = minutes / 60;
        if (hours < 24)
            return hours + " Stunde(n)";
        long days = hours / 24;
        if (days < 7)
            return days + " Tag(e)";
        if (days < 30)
            return (days / 7) + " Woche(n) " + (days % 7 > 0 ? (days % 7) + " Tag(e)" : "");

        // From 30 days on, a month counts as 30 days, so 100 days gives 3 Monat(e) 10 Tag(e).
        long months = days / 30;
        long remainingDays = days % 30;
        if (remainingDays > 0)
            return months + " Monat(e) " + remainingDays + " Tag(e)";
        return months + " Monat(e)";
    }
}
