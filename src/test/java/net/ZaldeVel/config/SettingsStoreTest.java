/*
 * Checks that SettingsStore.setShadowSettings writes at once, without a save call, so that a new
 * instance reads back the shadow flags, lambda, intensity and filter.
 */
package net.ZaldeVel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        // Each SettingsStore here reads and writes under the temporary folder; the property is
        // cleared after the test.
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void clearDataFolder() {
        System.clearProperty("helix.data");
    }

    @Test
    public void shadowSettingsAreStoredAtOnce() {
        // Only the first flag is false, and it comes back as isHeliCastShadow; the last three
        // arguments are lambda 0.5, intensity 0.25 and filter 4.
        new SettingsStore().setShadowSettings(false, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, 0.5f, 0.25f, 4);

        SettingsStore reloaded = new SettingsStore();
        assertFalse(reloaded.isHeliCastShadow());
        assertTrue(reloaded.isRotorReceiveShadow());
        assertTrue(reloaded.isFlightPathSymbolCastShadow());
        assertEquals(0.5f, reloaded.getShadowLambda(), 0.0f);
        assertEquals(0.25f, reloaded.getShadowIntensity(), 0.0f);
        assertEquals(4, reloaded.getShadowFilter());
    }
}
