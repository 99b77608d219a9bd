/*
 * Checks that a controller button assigned to the resume action ends a pause. The test builds a
 * GameContext with a helicopter and registers resume as the game does. It assigns resume to the
 * first button of the StandInEnvironment controller and pauses through SimulationControl. It then
 * runs updateGame with the button down and expects the scheduler's time to move again.
 */
package net.ZaldeVel.app;

import static org.junit.Assert.assertTrue;

import java.io.File;

import com.jme3.asset.DesktopAssetManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.controls.ButtonMapping;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.input.ChannelAssignment;
import net.ZaldeVel.input.ControllerInput;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.SceneAttacher;
import net.ZaldeVel.scene.SceneDetacher;
import net.ZaldeVel.sky.Helicopter;
import standin.StandInEnvironment;

public class ResumeButtonTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aResumeButtonEndsThePause() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        // JInput loads only StandInEnvironment, whose button values the test sets below.
        System.setProperty("jinput.plugins", StandInEnvironment.class.getName());
        System.setProperty("jinput.useDefaultPlugin", "false");
        Paths.registerAssets(new DesktopAssetManager(true));
        GameContext game = new GameContext(null);
        SceneAttacher.getInstance().setHost(game);
        SceneDetacher.getInstance().setHost(game);
        game.getScene().attachChild(new Helicopter(new File(folder.getRoot(), "heli.j3o").getPath(), false, false));
        // what the program gives the function, as GameContext registers it
        ButtonMapping.getInstance().setAction("resume", new ThrottledAction() {
            void run() {
                SimulationControl.getInstance().resume();
            }
        });
        // the stand-in's first button (component 4) resumes
        ChannelAssignment assignment = new ChannelAssignment();
        assignment.setControllerName("Stand-in controller");
        assignment.setFunction(4, ButtonMapping.getInstance().getActionId("resume"), false);
        ControllerInput.getInstance().setAssignment(assignment);
        ControllerInput.getInstance().attach(game);

        SimulationControl.getInstance().pause();
        // This update runs while the game is paused, and the time read after it is the baseline
        // for the final check.
        game.updateGame(0.01f);
        long paused = TaskScheduler.getInstance().getTime();
        // With the button down, two more updates run; the scheduler time can pass the paused value
        // only once the pause has ended.
        StandInEnvironment.set("0", 1.0F);
        game.updateGame(0.01f);
        game.updateGame(0.01f);

        // A strict comparison: a time still equal to the paused value means the button did not
        // resume the game.
        assertTrue(TaskScheduler.getInstance().getTime() > paused);
    }
}
