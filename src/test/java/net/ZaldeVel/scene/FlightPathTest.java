/*
 * Tests the flight trail. With the trail flag on, a helicopter moves 1 m along x per frame for
 * 1800 frames, and the scene must then hold a FlightPath node of 20 markers 30 m apart, the newest
 * near the last position. Clearing the flag must remove the node on the next scheduler update.
 */
package net.ZaldeVel.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import com.jme3.scene.Node;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.sky.Helicopter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlightPathTest {

    /**
     * About 1/60 s in nanoseconds.
     */
    private static final long FRAME = 16666667L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theTrailKeepsTheLastPlacesAtTheChosenRate() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        GameContext game = new GameContext(null);
        Helicopter helicopter = new Helicopter(folder.getRoot() + File.separator + "Test.xml", false, false);
        game.getScene().attachChild(helicopter);
        // The settings are a shared singleton. The flag is cleared again at the end of the test.
        ConfigSettings settings = ConfigSettings.getInstance();
        settings.setNumberIndex(0);
        settings.setFrequencyIndex(0);
        settings.setFlagEnabled(true);

        // 30 s at 60 frames a second, one metre a frame: low frequency samples every 30 frames
        for (int frame = 0; frame < 1800; frame++) {
            // x equals the frame number, so the x spacing of markers counts the frames between
            // samples.
            helicopter.getModel().setPosition(frame, 10f, 0f);
            TaskScheduler.getInstance().update(FRAME);
        }

        Node trail = (Node) game.getScene().getChild("FlightPath");
        assertEquals(20, trail.getQuantity());
        for (int i = 1; i < 20; i++) {
            assertEquals(30f, trail.getChild(i).getLocalTranslation().x - trail.getChild(i - 1).getLocalTranslation().x, 0.01f);
        }
        // The newest marker may be up to one sampling period, 30 frames, behind the final x of
        // 1799.
        assertEquals(1799f, trail.getChild(19).getLocalTranslation().x, 30f);

        settings.setFlagEnabled(false);
        TaskScheduler.getInstance().update(FRAME);
        assertNull(game.getScene().getChild("FlightPath"));
    }
}
