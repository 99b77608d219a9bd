/*
 * Checks that wind and lightness values set as text in ConfigStore are saved, and that a new
 * instance returns them as typed values.
 */
package net.ZaldeVel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        // Each ConfigStore in the test reads and writes under the temporary folder; the property
        // is cleared after each test.
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void clearDataFolder() {
        System.clearProperty("helix.data");
    }

    @Test
    public void windSettingsSurviveARestart() {
        ConfigStore store = new ConfigStore();
        store.setValue("WindSpeed", "4.5");
        // This value is compared with zero tolerance below, so the stored text must parse back to
        // exactly the same float.
        store.setValue("WindDirection", "1.5707964");
        store.setValue("WindActive", "true");
        store.setValue("Lightness", "80");
        store.save();

        ConfigStore reloaded = new ConfigStore();
        assertEquals(4.5f, reloaded.getWindSpeed(), 0.0f);
        assertEquals(1.5707964f, reloaded.getWindDirection(), 0.0f);
        assertTrue(reloaded.isWindActive());
        // Lightness, stored as the text 80, comes back as an int.
        assertEquals(80, reloaded.getLightness());
    }
}
