package net.ZaldeVel.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ViewSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The global settings the dialog stores take effect at the next start of the program, which opens
 * its window (the tests run on a display, Xvfb in CI).
 */
public class GlobalSettingsStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 180000)
    public void storedGlobalSettingsReachTheDisplayOfTheNextStart() throws Exception {
        File data = folder.newFolder("data");
        new File(data, "settings").mkdirs();
        try (FileWriter out = new FileWriter(new File(data, "settings/Preferences.xml"))) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Settings>\n"
                    + "  <Language>en</Language>\n  <Country>US</Country>\n</Settings>\n");
        }
        System.setProperty("helix.data", data.getPath() + File.separator);
        // what OK in the dialog stores: antialiasing x4, vertical sync, at most 30 frames a second
        ViewSettings.getInstance().update(4, true, 30, false, false, false, 30, 300, true, false, true, true, true,
                false, true, false, false, false, true, true, false);
        // the program ends; the next start reads the stored settings again
        Field instance = ViewSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        MainApplication.launch();

        JmeContext context = null;
        while (context == null || !context.isCreated()) {
            Thread.sleep(500);
            if (MainApplication.getInstance() != null && MainApplication.getInstance().getGame() != null) {
                context = MainApplication.getInstance().getGame().getContext();
            }
        }
        AppSettings settings = context.getSettings();
        assertEquals(4, settings.getSamples());
        assertTrue(settings.isVSync());
        assertEquals(30, settings.getFrameRate());
        GameContext game = MainApplication.getInstance().getGame();
        game.stop();
    }
}
