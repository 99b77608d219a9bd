/*
 * Checks how PreferencesStore keeps values in the data folder. Values set after beginUpdate are
 * written together on save, and a new instance reads them back as typed values. The player name
 * and port, by contrast, are written as soon as they are set.
 */
package net.ZaldeVel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferencesStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @Test
    public void quitValuesSurviveRestart() {
        PreferencesStore preferences = new PreferencesStore();
        assertFalse(preferences.hasKey("Language"));
        // A fresh store with no file asks before quitting.
        assertTrue("asks before quitting by default", preferences.isAskQuitConfirmation());

        preferences.beginUpdate();
        preferences.setValue("Language", "de");
        // The window size is stored as its settings string, and getWindowSize parses it back.
        preferences.setValue("WindowSettings", new WindowSize(1292, 732, 5, 6).toSettingsString());
        // Concatenating with an empty string turns the float into its text, 0.25.
        preferences.setValue("HudStickPosX", 0.25f + "");
        preferences.setBoolean("AskQuitConfirmation", false);
        preferences.setInt("FontSizeIndex", 1);
        preferences.setSkyResolution(3);
        preferences.save();

        PreferencesStore reloaded = new PreferencesStore();
        assertTrue(reloaded.hasKey("Language"));
        assertEquals("de", reloaded.getLanguage());
        assertEquals(1292, reloaded.getWindowSize().getWidth());
        assertEquals(0.25f, reloaded.getHudStickPosX(), 0f);
        assertFalse(reloaded.isAskQuitConfirmation());
        assertEquals(1, reloaded.getFontSize());
        assertEquals(3, reloaded.getSkyResolution());
    }

    @Test
    public void valuesSetDuringUpdateAreWrittenOnlyOnSave() {
        PreferencesStore preferences = new PreferencesStore();
        preferences.beginUpdate();
        preferences.setValue("Language", "fr");
        // A second instance reads the file, which still lacks Language until save runs.
        assertFalse(new PreferencesStore().hasKey("Language"));
        preferences.save();
        // After save, a new instance reads the value written during the update.
        assertEquals("fr", new PreferencesStore().getLanguage());
    }

    @Test
    public void sessionNamesAreWrittenAtOnce() {
        PreferencesStore preferences = new PreferencesStore();
        // There is no beginUpdate and no save here, so each of these setters must write on its
        // own.
        preferences.setPlayerName("pilot");
        preferences.setPort("4711");

        PreferencesStore reloaded = new PreferencesStore();
        assertEquals("pilot", reloaded.getPlayerName());
        assertEquals("4711", reloaded.getPort());
    }
}
