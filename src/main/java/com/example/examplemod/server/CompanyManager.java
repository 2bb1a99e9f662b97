/*
 * Keeps companies by name in a concurrent map that init fills from dorf4_companies.json in the
 * given folder, and save writes the whole map back as pretty-printed JSON. A company holds only
 * its balance, which can be changed on the object from getCompany and persisted by calling save.
 * Load and save errors are printed to stderr and otherwise ignored, so an unreadable file leaves
 * the map unchanged.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CompanyManager – Dorf 4 Firmen
 *
 * Firmen (Name -> Firma) werden in der Config persistent gespeichert. Die Firmen selbst kommen aus
 * dieser Datei; der IbanManager liest und schreibt hier den Kontostand einer Firmen-IBAN.
 */
public class CompanyManager {

    private static File saveFile;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // companyName -> company
    private static final Map<String, Company> companies = new ConcurrentHashMap<>();

    public static void init(File configDir) {
        saveFile = new File(configDir, "dorf4_companies.json");
        // load only adds to the map and never clears it, so a second init keeps companies that the
        // new file lacks, and a same-named entry is replaced.
        load();
    }

    public static Company getCompany(String name) {
        // Gives null for an unknown name, and the name must match the JSON key exactly, including
        // case.
        return companies.get(name);
    }

    // ─── Persistenz ───────────────────────────────────────────────────────────

    private static void load() {
        // With no file, or before init has set saveFile, the map simply stays as it is.
        if (saveFile == null || !saveFile.exists()) return;
        try (Reader r = new FileReader(saveFile)) {
            Map<String, Company> loaded = GSON.fromJson(r, new TypeToken<Map<String, Company>>() {}.getType());
            // Gson yields null for an empty file, which is why this check is needed before putAll.
            if (loaded != null) companies.putAll(loaded);
        } catch (Exception e) {
            System.err.println("[Dorf4Company] Fehler beim Laden der Firmen: " + e.getMessage());
        }
    }

    public static void save() {
        if (saveFile == null) return;
        try {
            // Creates a missing folder first; the result of mkdirs is not checked, so a failure
            // shows up as an exception from FileWriter.
            saveFile.getParentFile().mkdirs();
            try (Writer w = new FileWriter(saveFile)) {
                // The full map is rewritten on every save, replacing the old file content.
                GSON.toJson(companies, w);
            }
        } catch (Exception e) {
            System.err.println("[Dorf4Company] Fehler beim Speichern der Firmen: " + e.getMessage());
        }
    }

    // ─── Datenklassen ─────────────────────────────────────────────────────────

    public static class Company {
        public double balance;
    }
}
