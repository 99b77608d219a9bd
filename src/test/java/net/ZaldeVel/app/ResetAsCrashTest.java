/*
 * Checks that, with IsResetAsCrash set in the view settings, each reset made by the pilot adds one
 * to the crash count. A pilot reset right after a crash that has already been counted adds
 * nothing, and neither does resetHelicopter.
 */
package net.ZaldeVel.app;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.stats.Statistics;

public class ResetAsCrashTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withTheOptionSetThePilotsResetCountsAsCrash() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        File settings = new File(folder.getRoot(), "settings");
        settings.mkdirs();
        // The settings file is written before the GameContext is built, so the option is already
        // in the data folder when the game reads its settings.
        FileWriter writer = new FileWriter(new File(settings, "ViewSettings.xml"));
        writer.write("<Settings><IsResetAsCrash>true</IsResetAsCrash></Settings>");
        writer.close();
        GameContext game = new GameContext(null);
        Helicopter heli = new Helicopter(new File(folder.getRoot(), "heli.xml").getPath(), false, false);
        game.getScene().attachChild(heli);
        // Counts are compared to this start value because Statistics is a singleton whose count
        // other tests may already have raised.
        int crashes = Statistics.getInstance().getCrashCount();

        for (int i = 0; i < 3; i++) {
            game.resetHelicopterByPilot();
        }
        assertEquals(crashes + 3, Statistics.getInstance().getCrashCount());

        // a crash counted already, and a training's own reset, add none
        heli.getModel().crash();
        game.resetHelicopterByPilot();
        game.resetHelicopter();
        assertEquals(crashes + 4, Statistics.getInstance().getCrashCount());
    }
}
