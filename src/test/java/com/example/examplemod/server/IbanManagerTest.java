/*
 * Exercises IbanManager's static API, with init given each test's own temp folder first. It covers
 * IBAN format and player links, balances, company IBANs backed by CompanyManager, saving and
 * reloading the ledger, and keeping a damaged file aside.
 */
package com.example.examplemod.server;

import static com.example.examplemod.server.IbanManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IbanManagerTest {
    @TempDir
    Path dir;

    @Test
    void playerIbanHoldsABalanceUntilDeleted() {
        IbanManager.init(dir.toFile());
        String iban = createIban();
        // The expected form is DORF4-, four digits, a dash and four digits, for example
        // DORF4-0000-0001.
        assertTrue(iban.matches("DORF4-\\d{4}-\\d{4}"), iban);
        UUID player = UUID.randomUUID();
        linkIbanToPlayer(iban, player);
        assertEquals(iban, getIbanByPlayer(player));
        assertEquals(player, getPlayerByIban(iban));

        setBalance(iban, 100);
        addBalance(iban, -30.5);
        // Setting 100 and then adding -30.5 leaves 69.5.
        assertEquals(69.5, getBalance(iban));
        assertEquals(69.5, getAllBalances().get(iban));

        // Relinked to a new IBAN, the player keeps it when the old one is deleted.
        String next = createIban();
        linkIbanToPlayer(next, player);
        // The player is now linked to next, so deleting the old IBAN must not drop that link.
        deleteIban(iban);
        assertEquals(next, getIbanByPlayer(player));
        assertNull(getPlayerByIban(iban));
        assertFalse(getAllBalances().containsKey(iban));

        deleteIban(next);
        assertNull(getIbanByPlayer(player));
    }

    @Test
    void companyIbanBalanceIsTheCompanysBalance() throws Exception {
        Path companies = dir.resolve("dorf4_companies.json");
        // The company file must exist before CompanyManager.init reads it.
        Files.writeString(companies, "{\"Baeckerei\": {\"balance\": 250.0}}");
        CompanyManager.init(dir.toFile());
        IbanManager.init(dir.toFile());

        String iban = getOrCreateCompanyIban("Baeckerei");
        assertEquals(iban, getOrCreateCompanyIban("Baeckerei"));
        assertEquals("Baeckerei", getCompanyNameByIban(iban));
        addBalance(iban, 50);
        // The 250 + 50 = 300 lands on the company, stays out of the player balance map, and is
        // already in the company file.
        assertEquals(300.0, CompanyManager.getCompany("Baeckerei").balance);
        assertFalse(getAllBalances().containsKey(iban));
        assertTrue(Files.readString(companies).contains("300.0"));

        String noCompany = getOrCreateCompanyIban("Unbekannt");
        setBalance(noCompany, 10);
        // For an IBAN whose company does not exist, the set is dropped and 0.0 is read back.
        assertEquals(0.0, getBalance(noCompany));
    }

    @Test
    void ledgerIsSavedAndLoadedBack() throws Exception {
        IbanManager.init(dir.toFile());
        String iban = createIban();
        UUID player = UUID.randomUUID();
        linkIbanToPlayer(iban, player);
        setBalance(iban, 42);
        shutdown();

        // The saved file, with the IBAN renamed, loads into the ledger at the next start.
        Path next = Files.createDirectory(dir.resolve("next"));
        Files.writeString(next.resolve("dorf4_ibans.json"),
                Files.readString(dir.resolve("dorf4_ibans.json")).replace(iban, "DORF4-0000-0001"));
        IbanManager.init(next.toFile());
        assertEquals("DORF4-0000-0001", getIbanByPlayer(player));
        assertEquals(42.0, getBalance("DORF4-0000-0001"));

        // A damaged file is kept aside before the next save writes over it.
        Path damaged = Files.createDirectory(dir.resolve("damaged"));
        // The text stops after a trailing comma, so it cannot be parsed as JSON.
        String text = "{\"players\": {}, \"balances\": {\"DORF4-0000-0002\": 500.0,";
        Files.writeString(damaged.resolve("dorf4_ibans.json"), text);
        IbanManager.init(damaged.toFile());
        shutdown();
        assertEquals(text, keptAside(damaged, "dorf4_ibans.json"));
    }

    /** The text of the copy kept beside the data file {@code name} in {@code dir}. */
    static String keptAside(Path dir, String name) throws Exception {
        try (var files = Files.list(dir)) {
            // The dot after the name excludes the data file itself, so only a copy such as
            // dorf4_ibans.json.<suffix> matches; orElseThrow fails the test if no copy exists.
            return Files.readString(files.filter(f -> f.getFileName().toString().startsWith(name + "."))
                    .findFirst().orElseThrow());
        }
    }
}
