/*
 * Checks that FailureSettings saves a chosen failure, with its active, permanent and recurrence
 * values, together with the enabled switch. Also checks that saving an unchanged instance writes
 * no file.
 */
package net.ZaldeVel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FailureSettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void clearDataFolder() {
        System.clearProperty("helix.data");
    }

    @Test
    public void chosenFailuresSurviveARestart() {
        FailureSettings settings = new FailureSettings();
        // Failure 3 is set active, permanent and with a recurrence of 2.
        settings.setFailure(3, true, true, 2);
        settings.setEnabled(true);
        settings.save();

        FailureSettings reloaded = new FailureSettings();
        assertTrue(reloaded.isEnabled());
        // Read back, failure 3 keeps all three values and its code equals its index 3, while
        // failure 4, never set, stays inactive.
        assertTrue(reloaded.isFailureActive(3));
        assertTrue(reloaded.isPermanent(3));
        assertEquals(2, reloaded.getRecurrence(3));
        assertFalse(reloaded.isFailureActive(4));
        assertEquals(3, reloaded.getFailureCode(3));
    }

    @Test
    public void saveWritesNothingWithoutAChange() {
        // No setter ran, so save must not create settings/FailureSettings.xml.
        new FailureSettings().save();
        assertFalse(new File(folder.getRoot(), "settings/FailureSettings.xml").exists());
    }
}
