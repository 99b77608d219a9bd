/*
 * Checks that a controller button assigned to the resetHelicopter action runs it once for each
 * press, not once for each update while the button is held. The test points the data folder at a
 * temporary folder and makes JInput use StandInEnvironment. It builds a GameContext with a
 * helicopter and registers a counting action. It assigns that action to a controller component,
 * then drives ControllerInput.update by hand while StandInEnvironment.set changes the button
 * values.
 */
package net.ZaldeVel.app;

import static org.junit.Assert.assertEquals;

import java.io.File;

import com.jme3.asset.DesktopAssetManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.controls.ButtonMapping;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.input.ChannelAssignment;
import net.ZaldeVel.input.ControllerInput;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.sky.Helicopter;
import standin.StandInEnvironment;

public class ControllerButtonTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Counts the runs of the registered action; the assertions read it after each press.
     */
    private int resets;

    @After
    public void detach() {
        // ControllerInput and TaskScheduler are singletons; removing the input here keeps it from
        // staying registered and running in later tests.
        TaskScheduler.getInstance().remove(ControllerInput.getInstance());
    }

    @Test
    public void assignedButtonRunsItsFunctionOncePerPress() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        // With jinput.plugins naming StandInEnvironment and the default plugin switched off,
        // JInput finds only that controller, with the fixed components listed below.
        System.setProperty("jinput.plugins", StandInEnvironment.class.getName());
        System.setProperty("jinput.useDefaultPlugin", "false");
        Paths.registerAssets(new DesktopAssetManager(true));
        GameContext game = new GameContext(null);
        game.getScene().attachChild(new Helicopter(new File(folder.getRoot(), "heli.j3o").getPath(), false, false));
        // Registers a counting action under resetHelicopter, so each run shows in resets.
        ButtonMapping.getInstance().setAction("resetHelicopter", new ThrottledAction() {
            void run() {
                resets++;
            }
        });
        // the stand-in's components: axes x, y, z, rz, then buttons 0 and 1
        ChannelAssignment assignment = new ChannelAssignment();
        assignment.setControllerName("Stand-in controller");
        assignment.setFunction(4, ButtonMapping.getInstance().getActionId("resetHelicopter"), false);
        ControllerInput input = ControllerInput.getInstance();
        input.setAssignment(assignment);
        input.attach(game);

        // Button 0 stays down over two updates, and button 1, which has no function, is pressed as
        // well, yet the count rises only once.
        StandInEnvironment.set("0", 1.0F);
        input.update(TaskScheduler.getInstance().getTime());
        input.update(TaskScheduler.getInstance().getTime());
        StandInEnvironment.set("1", 1.0F);
        input.update(TaskScheduler.getInstance().getTime());
        assertEquals(1, resets);
        // Releasing and then pressing again makes a new press, so the count reaches 2.
        StandInEnvironment.set("0", 0.0F);
        input.update(TaskScheduler.getInstance().getTime());
        StandInEnvironment.set("0", 1.0F);
        input.update(TaskScheduler.getInstance().getTime());
        assertEquals(2, resets);
    }
}
