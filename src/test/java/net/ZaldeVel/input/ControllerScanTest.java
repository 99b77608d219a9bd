/*
 * Checks the same axis-to-channel path as ControllerInputTest, but here the device is found by a
 * JInput scan instead of being set. System properties make StandInEnvironment the JInput
 * environment, and attach picks the controller whose name the assignment gives. The test then
 * moves axis x, checks that only ROLL follows it, and checks that the helicopter's AxisMapping
 * rate scales the result.
 */
package net.ZaldeVel.input;

import static org.junit.Assert.assertEquals;

import java.io.File;

import com.jme3.asset.DesktopAssetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.input.profile.AxisMapping;
import net.ZaldeVel.joystick.gui.AxisCurve;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;
import standin.StandInEnvironment;

public class ControllerScanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTempDataAndStandIn() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        System.setProperty("jinput.plugins", StandInEnvironment.class.getName());
        // These JInput properties load the named environment class and leave out the platform's
        // default plugin, so only its controllers are scanned.
        System.setProperty("jinput.useDefaultPlugin", "false");
        Paths.registerAssets(new DesktopAssetManager(true));
    }

    @After
    public void detach() {
        TaskScheduler.getInstance().remove(ControllerInput.getInstance());
    }

    @Test
    public void scannedControllerFliesTheAssignedChannelThroughTheCurve() {
        GameContext game = new GameContext(null);
        Helicopter helicopter = new Helicopter(new File(folder.getRoot(), "heli.j3o").getPath(), false, false);
        game.getScene().attachChild(helicopter);
        ChannelAssignment assignment = new ChannelAssignment();
        assignment.setControllerName("Stand-in controller");
        assignment.setCurve(InputChannel.ROLL, new AxisCurve(0, 0.0F, 1.0F, 1.0F, false));
        ControllerInput input = ControllerInput.getInstance();
        input.setAssignment(assignment);
        input.attach(game);
        assertEquals("Stand-in controller", input.getDevice().getController().getName());

        // Curve index 0 reads the x axis, so with the default linear mapping ROLL becomes 0.5.
        StandInEnvironment.set("x", 0.5F);
        input.update(TaskScheduler.getInstance().getTime());
        assertEquals(0.5F, helicopter.getModel().getInput(InputChannel.ROLL), 1e-6F);
        assertEquals(0.0F, helicopter.getModel().getInput(InputChannel.NICK), 1e-6F);

        // aileron rate 50%
        AxisMapping mapping = helicopter.getInput().getAxisMapping();
        // In the order ControllerProfileTest shows, the middle triple fills the axis 1 values, and
        // a rate of 50 turns 0.5 into 0.25.
        mapping.setValues(0, 100, 0, 0, 50, 0, 0, 100, 0, mapping.getAxis4Value(), mapping.getAxis5Value());
        input.update(TaskScheduler.getInstance().getTime());
        assertEquals(0.25F, helicopter.getModel().getInput(InputChannel.ROLL), 1e-6F);
    }
}
