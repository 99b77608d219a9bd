/*
 * Checks that SessionStore writes server settings into the helix.data folder and that a new
 * instance reads them back. A fresh temporary folder starts with no stored session. After
 * storeSettings, a second store must report one with the same name, info, port, airport, internet
 * flag and password.
 */
package net.ZaldeVel.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @Test
    public void storedSessionIsOfferedOnNextStart() {
        SessionStore store = new SessionStore();
        assertFalse(store.hasStoredSession());
        // Stored by the first instance; the second instance below reads every value back from the
        // folder.
        store.storeSettings("Evening", "info", 4711, "SkyBox", "SkyBox/Field/Field", true, "secret");

        SessionStore next = new SessionStore();
        assertTrue(next.hasStoredSession());
        assertEquals("Evening", next.getSessionName());
        assertEquals("info", next.getServerInfo());
        assertEquals(4711, next.getPort());
        assertEquals("SkyBox", next.getAirportName());
        assertEquals("SkyBox/Field/Field", next.getAirportPath());
        assertTrue(next.isInternet());
        assertEquals("secret", next.getPassword());
    }
}
