/*
 * Checks that SoundSettings.update stores its values at once: a second SoundSettings built
 * afterwards, reading from the temporary folder named by helix.data, must report every updated
 * value. The property is set before each test and cleared after it.
 */
package net.ZaldeVel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundSettingsTest {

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
    public void updateIsStoredAtOnce() {
        // No save call follows, so the reload in a new instance shows that update wrote the
        // settings itself.
        new SoundSettings().update(false, 35, true, 70, 150.0f);

        SoundSettings reloaded = new SoundSettings();
        assertFalse(reloaded.isHelicopterSoundOn());
        assertEquals(35, reloaded.getHelicopterVolume());
        assertTrue(reloaded.isAmbientSoundOn());
        assertEquals(70, reloaded.getAmbientVolume());
        assertEquals(150.0f, reloaded.getDopplerFactor(), 0.0f);
    }
}
