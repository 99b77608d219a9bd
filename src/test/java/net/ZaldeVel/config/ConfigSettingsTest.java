/*
 * Checks that ConfigSettings writes its dialog choices to the data folder and that a new instance
 * reads them back. Also checks that save writes no file until something is marked as changed.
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

public class ConfigSettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        // Every ConfigSettings here reads and writes under the temporary folder; the property is
        // cleared after each test so it reaches no other test class.
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void clearDataFolder() {
        System.clearProperty("helix.data");
    }

    @Test
    public void dialogChoicesSurviveARestart() {
        ConfigSettings settings = new ConfigSettings();
        settings.setHoverHeightIndex(7);
        settings.setPromenadeRudder(false);
        settings.setFlagEnabled(true);
        settings.save();

        ConfigSettings reloaded = new ConfigSettings();
        assertEquals(7, reloaded.getHoverHeightIndex());
        assertFalse(reloaded.isPromenadeRudder());
        assertTrue(reloaded.isFlagEnabled());
    }

    @Test
    public void saveWritesNothingWithoutAChange() {
        // A fresh instance has nothing changed, so save does not create
        // settings/ConfigSettings.xml.
        new ConfigSettings().save();
        assertFalse(new File(folder.getRoot(), "settings/ConfigSettings.xml").exists());

        ConfigSettings settings = new ConfigSettings();
        // setDirty(true) alone is enough to make save write the file.
        settings.setDirty(true);
        settings.save();
        assertTrue(new File(folder.getRoot(), "settings/ConfigSettings.xml").exists());
    }
}
