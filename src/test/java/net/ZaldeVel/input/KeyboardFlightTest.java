/*
 * Flies the helicopter by key actions alone, with an InputDevice that has no controller and an
 * empty ChannelAssignment. fly advances a static clock by one 10 ms frame, updates the input and
 * then steps the flight model, in that order each frame. The teardown releases every key in KEYS
 * so that no key stays held for the next test on the shared input.
 */
package net.ZaldeVel.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.jme3.asset.DesktopAssetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;

public class KeyboardFlightTest {

    /** One frame of 10 ms, in nanoseconds. */
    private static final long FRAME = 10000000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ControllerInput input;

    private ObjectModel model;

    /** The input is one for the whole program, so its clock runs on from test to test. */
    private static long time;

    @Before
    public void placeHelicopterWithoutController() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        Paths.registerAssets(new DesktopAssetManager(true));
        GameContext game = new GameContext(null);
        Helicopter helicopter = new Helicopter(new File(folder.getRoot(), "heli.j3o").getPath(), false, false);
        game.getScene().attachChild(helicopter);
        model = helicopter.getModel();
        // Sets the model at a height of minus its ground offset, and the first test takes that
        // height as ground level.
        model.setPosition(0f, -model.getGroundOffset(), 0f);
        input = ControllerInput.getInstance();
        input.setDevice(new InputDevice(null));
        input.setAssignment(new ChannelAssignment());
        input.attach(game);
    }

    @After
    public void detach() {
        TaskScheduler.getInstance().remove(input);
        for (String key : ControllerInput.KEYS) {
            input.onAction(key, false, 0f);
        }
    }

    /** Runs the keys and the flight model for the given number of frames. */
    private void fly(int frames) {
        for (int i = 0; i < frames; i++) {
            time += FRAME;
            input.update(time);
            // simulate takes seconds: 10,000,000 ns × 1e-9 = 0.01 s.
            model.simulate(FRAME * 1.0e-9f);
        }
    }

    @Test
    public void holdingTheCollectiveKeyLiftsTheHelicopterAndTheCollectiveStaysWhenLetGo() {
        float ground = model.getPosition().getY();
        input.onAction("collectiveUp", true, 0f);
        // 200 frames hold the key for 2 s of simulated time.
        fly(200);
        input.onAction("collectiveUp", false, 0f);
        // Read at the moment of release; the following 100 frames must leave it exactly as it was.
        float collective = model.getInput(InputChannel.COLLECTIVE);
        fly(100);

        assertTrue(model.getPosition().getY() > ground + 1f);
        assertEquals(collective, model.getInput(InputChannel.COLLECTIVE), 0f);
        // THROTTLE is expected at 1 although no throttle key is pressed.
        assertEquals(1f, model.getInput(InputChannel.THROTTLE), 0f);
    }

    @Test
    public void releasingACyclicKeyCentresTheCyclic() {
        input.onAction("rollDown", true, 0f);
        fly(1);
        assertTrue(model.getInput(InputChannel.ROLL) < 0f);

        input.onAction("rollDown", false, 0f);
        fly(1);
        // The delta of 0 demands that the roll is exactly zero after one frame, not easing towards
        // it.
        assertEquals(0f, model.getInput(InputChannel.ROLL), 0f);
    }
}
