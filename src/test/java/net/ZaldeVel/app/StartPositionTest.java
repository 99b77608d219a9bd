/*
 * Checks that a helicopter standing at the start position of the Dietersdorf airport does not
 * crash while the collective-down key is held. The test copies the airport data into the temporary
 * data folder and loads it into a GameContext that has a camera. It then adds the test helicopter
 * and presses collectiveDown through ControllerInput. Input and model are stepped together for 400
 * rounds of 10 ms, four seconds in all.
 */
package net.ZaldeVel.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.renderer.Camera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.input.ChannelAssignment;
import net.ZaldeVel.input.ControllerInput;
import net.ZaldeVel.input.InputDevice;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.scene.SceneAttacher;
import net.ZaldeVel.scene.SceneDetacher;
import net.ZaldeVel.sky.Helicopter;

public class StartPositionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aHelicopterStandingAtTheStartDoesNotCrashWhenTheCollectiveGoesDown() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        File copy = new File(folder.getRoot(), "airports/SkyBox/Dietersdorf");
        copy.mkdirs();
        // helix.data points at the temporary folder, so the airport files are copied there from
        // the project's data folder for loadAirport to find them.
        for (File file : new File("data/airports/SkyBox/Dietersdorf").listFiles()) {
            Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
        }
        Paths.registerAssets(new DesktopAssetManager(true));
        GameContext game = new GameContext(null) {
            {
                // The game is never started, so the field cam is given a 640 by 480 camera here
                // before the airport loads.
                cam = new Camera(640, 480);
            }
        };
        SceneAttacher.getInstance().setHost(game);
        SceneDetacher.getInstance().setHost(game);
        assertTrue(game.loadAirport("SkyBox/Dietersdorf/Dietersdorf", "SkyBox", null, 80, false));
        Helicopter heli = new Helicopter(Paths.getHelicopterPath("Test/Test.xml"), false, false);
        game.addSceneObject(heli);
        // Attaches what addSceneObject left pending, since the test runs no game loop of its own.
        SceneAttacher.getInstance().attachPending();
        ObjectModel model = heli.getModel();
        // the keys left the collective just below the hover; then S is held
        model.setInput(InputChannel.COLLECTIVE, 0.4f);
        ControllerInput input = ControllerInput.getInstance();
        input.setDevice(new InputDevice(null));
        input.setAssignment(new ChannelAssignment());
        input.attach(game);
        // The held key is given through onAction, as a key press would give it.
        input.onAction("collectiveDown", true, 0f);
        for (int i = 0; i < 400; i++) {
            // Times are in nanoseconds: i * 10000000 advances 10 ms each round, matching the 0.01
            // s step passed to simulate.
            input.update(i * 10000000L);
            model.simulate(0.01f);
        }

        assertFalse(model.isCrashed());
    }
}
