/*
 * Keeps bank account numbers of the form DORF4-dddd-dddd and their balances in static concurrent
 * maps. Player IBANs are mapped both ways, and company IBANs are mapped by company name. Every
 * change rewrites the whole state to one pretty-printed JSON file. init must run first: it sets
 * the file and loads it, and until then load and save do nothing. getBalance and setBalance send
 * any IBAN found among the company values to the balance of the matching CompanyManager company,
 * which is saved through CompanyManager.save.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IbanManager – Dorf 4 Banking
 *
 * IBANs werden in der Config persistent gespeichert.
 */
public class IbanManager {

    /**
     * Set only by init; while it is null, load and save return at once and all changes stay in
     * memory.
     */
    private static File saveFile;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // iban -> balance
    private static final Map<String, Double> ibanBalances = new ConcurrentHashMap<>();
    // playerUUID -> iban
    private static final Map<UUID, String> playerIbans = new ConcurrentHashMap<>();
    // iban -> playerUUID
    private static final Map<String, UUID> ibanToPlayer = new ConcurrentHashMap<>();
    // companyName -> iban
    private static final Map<String, String> companyIbans = new ConcurrentHashMap<>();

    /**
     * One shared generator supplies the digit groups drawn in generateUnique.
     */
    private static final Random RANDOM = new Random();

    public static void init(File configDir) {
        saveFile = new File(configDir, "dorf4_ibans.json");
        // Loading merges into the maps without clearing them, so a second init adds to the entries
        // already present.
        load();
    }

    // ─── IBAN erstellen ───────────────────────────────────────────────────────

    public static String createIban() {
        String iban = generateUnique();
        // The new IBAN gets a 0.0 balance entry at once, so later generateUnique calls treat it as
        // taken before any player is linked.
        ibanBalances.put(iban, 0.0);
        save();
        return iban;
    }

    public static void linkIbanToPlayer(String iban, UUID playerUuid) {
        // A null on either side changes nothing and writes nothing.
        if (iban == null || playerUuid == null) return;
        // A second link for the same player also drops the reverse entry of the IBAN linked before.
        String before = playerIbans.put(playerUuid, iban);
        // The two-argument remove drops the reverse entry only if it still points at this player,
        // so an IBAN now held by someone else keeps its owner.
        if (before != null) ibanToPlayer.remove(before, playerUuid);
        ibanToPlayer.put(iban, playerUuid);
        save();
    }

    public static String getOrCreateCompanyIban(String companyName) {
        // ConcurrentHashMap rejects null keys, so a null company name throws NullPointerException
        // here.
        if (companyIbans.containsKey(companyName)) {
            return companyIbans.get(companyName);
        }
        String iban = generateUnique();
        // Company IBANs get no ibanBalances entry, because their balance is read and written
        // through CompanyManager.
        companyIbans.put(companyName, iban);
        save();
        return iban;
    }

    // ─── Lookup ───────────────────────────────────────────────────────────────

    public static String getIbanByPlayer(UUID uuid) {
        // Returns null for a player with no linked IBAN; a null UUID throws, as the map allows no
        // null keys.
        return playerIbans.get(uuid);
    }

    public static UUID getPlayerByIban(String iban) {
        return ibanToPlayer.get(iban);
    }

    public static void deleteIban(String iban) {
        // PlayerMapping cleanup
        if (ibanToPlayer.containsKey(iban)) {
            // The UUID removed here is used to drop the forward entry too, so both directions
            // disappear together.
            UUID uuid = ibanToPlayer.remove(iban);
            playerIbans.remove(uuid);
        }
        ibanBalances.remove(iban);
        // Company mapping cleanup
        if (companyIbans.containsValue(iban)) {
            String company = null;
            // containsValue and this loop each scan every company entry, and only the first
            // company found with this IBAN is removed.
            for (Map.Entry<String, String> en : companyIbans.entrySet()) {
                if (en.getValue().equals(iban)) { company = en.getKey(); break; }
            }
            if (company != null) companyIbans.remove(company);
        }
        save();
    }

    // ─── Balance ──────────────────────────────────────────────────────────────

    public static double getBalance(String iban) {
        if (iban == null) return 0.0;
        // The company check comes first, so a company IBAN is never read from ibanBalances even if
        // that map also holds the key.
        if (companyIbans.containsValue(iban)) {
            // It's a company iban
            for (Map.Entry<String, String> en : companyIbans.entrySet()) {
                if (en.getValue().equals(iban)) {
                    CompanyManager.Company c = CompanyManager.getCompany(en.getKey());
                    // A company name with no CompanyManager entry reads as 0.0.
                    return c != null ? c.balance : 0.0;
                }
            }
        }
        // An unknown IBAN also reads as 0.0, so callers can't tell an empty account from a missing
        // one.
        return ibanBalances.getOrDefault(iban, 0.0);
    }

    public static void setBalance(String iban, double amount) {
        if (iban == null) return;
        // If company iban, write directly into company balance
        if (companyIbans.containsValue(iban)) {
            for (Map.Entry<String, String> en : companyIbans.entrySet()) {
                if (en.getValue().equals(iban)) {
                    CompanyManager.Company c = CompanyManager.getCompany(en.getKey());
                    // If the company is missing, the method returns without storing the amount
                    // anywhere; company writes never save IbanManager's own file.
                    if (c != null) { c.balance = amount; CompanyManager.save(); }
                    return;
                }
            }
        }
        // Any other IBAN, known or not, gets the amount stored, so a balance write can create a
        // new ibanBalances entry.
        ibanBalances.put(iban, amount);
        save();
    }

    public static void addBalance(String iban, double amount) {
        // Example: a balance of 10.0 and an amount of -3.5 give 6.5. The read and the write are
        // separate calls, and the result is stored as it is.
        setBalance(iban, getBalance(iban) + amount);
    }

    // ─── Company IBAN getters ─────────────────────────────────────────────────

    public static String getCompanyIban(String companyName) {
        return companyIbans.get(companyName);
    }

    public static boolean isCompanyIban(String iban) {
        // Scans every company value, so it is true only for IBANs made by getOrCreateCompanyIban
        // or loaded from the companies section.
        return companyIbans.containsValue(iban);
    }

    public static String getCompanyNameByIban(String iban) {
        for (Map.Entry<String, String> en : companyIbans.entrySet()) {
            // Returns the first matching company name, or null when none matches.
            if (en.getValue().equals(iban)) return en.getKey();
        }
        return null;
    }

    // ─── Generate ─────────────────────────────────────────────────────────────

    private static String generateUnique() {
        String iban;
        do {
            // nextInt(9000) yields 0 to 8999, so each group falls in 1000 to 9999 and always has
            // four digits; a draw of 234 becomes 1234.
            int part1 = 1000 + RANDOM.nextInt(9000);
            int part2 = 1000 + RANDOM.nextInt(9000);
            // The loop draws again until the string is absent from player links, company IBANs and
            // balances, out of 81,000,000 possible values.
            iban = "DORF4-" + part1 + "-" + part2;
        } while (ibanToPlayer.containsKey(iban) || companyIbans.containsValue(iban)
                || ibanBalances.containsKey(iban));
        return iban;
    }

    // ─── Persistenz ───────────────────────────────────────────────────────────

    private static void load() {
        // A missing file is the normal case on first start and leaves the maps empty.
        if (saveFile == null || !saveFile.exists()) return;
        try (Reader r = new FileReader(saveFile)) {
            // In an untyped map, Gson turns JSON objects into maps and JSON numbers into Double,
            // and the casts below rely on that.
            Map<String, Object> raw = GSON.fromJson(r, Map.class);
            if (raw == null) return;

            if (raw.containsKey("players")) {
                Map<String, String> players = (Map<String, String>) raw.get("players");
                players.forEach((k, v) -> {
                    // UUID.fromString throws on a malformed key, which ends the load in the catch
                    // block with only the entries read so far applied.
                    UUID uuid = UUID.fromString(k);
                    playerIbans.put(uuid, v);
                    ibanToPlayer.put(v, uuid);
                    // This 0.0 placeholder marks the linked IBAN as existing. The balances section
                    // is applied afterwards and overwrites the placeholders with the saved
                    // amounts.
                    if (!ibanBalances.containsKey(v)) ibanBalances.put(v, 0.0);
                });
            }
            if (raw.containsKey("balances")) {
                Map<String, Double> balances = (Map<String, Double>) raw.get("balances");
                ibanBalances.putAll(balances);
            }
            if (raw.containsKey("companies")) {
                Map<String, String> companies = (Map<String, String>) raw.get("companies");
                // Company entries are merged as stored, and their balances are not read here.
                companyIbans.putAll(companies);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The next save writes over saveFile, so the unreadable file is kept beside it.
            try {
                // The backup name adds a dot, the current epoch milliseconds and .bak to the full
                // path, for example dorf4_ibans.json.<millis>.bak.
                Files.copy(saveFile.toPath(), Path.of(saveFile.getPath() + "." + System.currentTimeMillis() + ".bak"));
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    }

    public static void save() {
        if (saveFile == null) return;
        try {
            // Creates the config directory if it is absent, so the first save can succeed.
            saveFile.getParentFile().mkdirs();
            // LinkedHashMap keeps the sections in the order players, companies, balances in the
            // written file.
            Map<String, Object> data = new LinkedHashMap<>();
            Map<String, String> players = new LinkedHashMap<>();
            // UUID keys are written in string form, the same form UUID.fromString reads back in
            // load.
            playerIbans.forEach((k, v) -> players.put(k.toString(), v));
            data.put("players", players);
            data.put("companies", companyIbans);
            data.put("balances", ibanBalances);
            // The file is rewritten in full on every save. Any IO error is printed, and the
            // in-memory maps stay as they are.
            try (Writer w = new FileWriter(saveFile)) {
                GSON.toJson(data, w);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    // ─── Kopien aller Daten ───────────────────────────────────────────────────

    public static Map<String, Double> getAllBalances() {
        // Returns a copy, so changes made by the caller don't reach the stored balances.
        return new HashMap<>(ibanBalances);
    }

    public static Map<String, String> getAllCompanyIbans() {
        return new HashMap<>(companyIbans);
    }

    /**
     * Same as save: one more full write for callers ending the manager.
     */
    public static void shutdown() { save(); }
}
