/*
 * Starts the server under stubs/server once as a separate JVM and waits until its port opens. Each
 * test then drives Vep4j and AppAccount calls against it, and the server is stopped after the last
 * test. Server state lasts for the whole run and nothing resets it, so the tests that add or
 * remove items each use their own user id. JUnit makes a new instance per test method, so vep4j,
 * app and any language or currency set on them start fresh in each test.
 */
package com.dorbetec.vep4j;

import com.dorbetec.vep4j.account.AppAccount;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.ItemCopy;
import com.dorbetec.vep4j.object.Language;
import com.dorbetec.vep4j.object.UrlResponse;
import com.dorbetec.vep4j.object.UserResponse;
import com.dorbetec.vep4j.object.iap.IAPResponse;
import com.dorbetec.vep4j.object.iap.PaymentStatus;
import com.dorbetec.vep4j.toshare_key_exchanger.AvatarSize;
import com.dorbetec.vep4j.toshare_key_exchanger.DorbetecToShareKeyExchangeUserData;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs each job against stubs/server, which the code's host names reach through stubs/hosts. */
class Vep4jTest {
    /**
     * The server's stdout and stderr both go here, one line per request, and the setters test
     * reads this file back.
     */
    private static final Path SERVER_LOG = Path.of("target/stub-server.log");
    private static Process server;

    private final Vep4j vep4j = new Vep4j(APIVersion.V1, Language.EN, Currency.USD);
    private final AppAccount app = vep4j.createAccessibleAppAccount("stub-app-key");

    @BeforeAll
    static void startServer() throws Exception {
        // Runs StubServer.java in source-file mode with the java binary of the JDK running the
        // tests, so no separate build step is needed.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/StubServer.java", "stubs/server/seed.properties")
                .redirectErrorStream(true).redirectOutput(SERVER_LOG.toFile()).start();
        // Polls port 443 every 100 ms until a connection opens. It rethrows the last failure after
        // 302 failed tries (about 30 s), or at once if the server process has exited.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) { return; }
            catch (Exception e) { if (tries > 300 || !server.isAlive()) throw e; Thread.sleep(100); }
        }
    }

    @AfterAll
    static void stopServer() {
        server.destroy();
    }

    @Test
    void settersChangeLaterCallsOfAnExistingAccount() throws Exception {
        // Calling once before the setters shows that the account doesn't fix its language and
        // currency at its first request.
        app.getInventory(1L);
        vep4j.setLanguage(Language.RU);
        vep4j.setCurrency(Currency.RUB);
        app.getInventory(1L);
        // The server prints each request's line before answering it, so the second getInventory
        // must be the last line. Its cookies arrive lowercase and joined with "; ".
        List<String> lines = Files.readAllLines(SERVER_LOG);
        assertTrue(lines.get(lines.size() - 1).endsWith("Cookie=language=ru; currency=rub"), lines.toString());
    }

    @Test
    void joinKeyGivesItsUserAndAnUnknownOneTheServerMessage() {
        UserResponse response = app.userJoinKeyProcess("join-bob");
        assertTrue(response.isSuccess());
        assertEquals(2, response.getUser().getId());
        assertEquals("bob", response.getUser().getNickname());

        // The failure message is the server's own text, passed through unchanged.
        UserResponse unknown = app.userJoinKeyProcess("nope");
        assertFalse(unknown.isSuccess());
        assertEquals("unknown app_join_key: nope", unknown.getMessage());
    }

    @Test
    void addedItemShowsInInventory() {
        // No other test adds items for user 2, so the inventory must hold exactly this one copy.
        assertTrue(app.addItem(2L, 10L).isSuccess());
        assertEquals(List.of(10L), app.getInventory(2L).getItemCopyList().stream().map(ItemCopy::getItemId).toList());
    }

    @Test
    void delItemTakesTheCopyAndFailsWhenNoneIsHeld() {
        app.addItem(3L, 20L);
        assertTrue(app.delItem(3L, 20L).isSuccess());
        assertEquals(List.of(), app.getInventory(3L).getItemCopyList());

        // The first delete took the only copy of item 20, so this second one finds none.
        UrlResponse again = app.delItem(3L, 20L);
        assertFalse(again.isSuccess());
        assertEquals("user 3 holds no item 20", again.getMessage());
    }

    @Test
    void addedIapIsPendingAndFoundByIdButAnUnknownIdFails() {
        IAPResponse added = app.addIAP(1, Currency.USD, 5, null);
        assertTrue(added.isSuccess());
        assertEquals(PaymentStatus.PENDING, added.getIap().getPaymentStatus());
        // IAP's Lombok equals compares id and status, so the lookup by id must give back the same
        // pair.
        assertEquals(added.getIap(), app.iap(added.getIap().getIapId()).getIap());

        // The server numbers purchases from 1 upward, so 999 is unknown only while fewer than 999
        // purchases have been made since it started.
        IAPResponse unknown = app.iap(999);
        assertFalse(unknown.isSuccess());
        assertEquals("unknown iap_id: 999", unknown.getMessage());
    }

    @Test
    void wrongAppApiKeyFails() {
        // The server checks the key before anything else, so no item is added for user 1.
        UrlResponse response = vep4j.createAccessibleAppAccount("wrong").addItem(1L, 1L);
        assertFalse(response.isSuccess());
        assertEquals("unknown app_api_key", response.getMessage());
    }

    @Test
    void observerGetsNickname() {
        assertEquals("ann", vep4j.createAccessibleObserverAccount().getUser(1L).getNickname());
    }

    @Test
    void toShareKeyGivesUserDataAndNullWhenUnknownOrNull() {
        DorbetecToShareKeyExchangeUserData userData = vep4j.exchangeToShareKeyAndGetUserData("share-ann");
        assertEquals(new DorbetecToShareKeyExchangeUserData(1, "ann", List.of("nickname", "avatar")), userData);
        assertNull(vep4j.exchangeToShareKeyAndGetUserData("nope"));
        // A null key gives null just as an unknown one does.
        assertNull(vep4j.exchangeToShareKeyAndGetUserData(null));
    }

    @Test
    void avatarUrlCarriesUserIdAndSize() {
        // Built directly, so no request is made; only the user id and the size go into the URL.
        DorbetecToShareKeyExchangeUserData userData = new DorbetecToShareKeyExchangeUserData(7, "ann", List.of());
        assertEquals("https://cdn.xn--g1aanb7ac.com/img/user/avatar?&user_id=7&size=medium",
                userData.getAvatarUrl(AvatarSize.MEDIUM));
    }

    @Test
    void unresolvableHostGivesRequestingError() {
        // MAIN_URL is static and shared by every test, so it is restored in finally even when an
        // assertion fails. The .invalid top-level domain never resolves.
        String mainUrl = Vep4j.MAIN_URL;
        Vep4j.MAIN_URL = "https://unknown.invalid/";
        try {
            assertEquals("requesting error", app.getInventory(1L).getMessage());
            assertEquals("requesting error", app.userJoinKeyProcess("join-bob").getMessage());
        } finally {
            Vep4j.MAIN_URL = mainUrl;
        }
    }
}
