/*
 * Checks that ControllerInput copies the controller axis chosen by a channel's AxisCurve into the
 * helicopter model's input for that channel. device builds the controller from
 * java.lang.reflect.Proxy objects. The setup points helix.data at a temporary folder and registers
 * an asset manager, and the teardown takes the shared ControllerInput off the TaskScheduler. The
 * test sets the device and the assignment before attach, then calls update with the scheduler's
 * time and reads the ROLL input back.
 */
package net.ZaldeVel.input;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;

import com.jme3.asset.DesktopAssetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.joystick.gui.AxisCurve;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;
import net.java.games.input.Component;
import net.java.games.input.Controller;

public class ControllerInputTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A controller named "Stand-in" whose components read the given values. */
    private static InputDevice device(float... values) {
        final Component[] components = new Component[values.length];
        for (int i = 0; i < values.length; i++) {
            // A lambda can only capture effectively final locals and the loop index changes each
            // pass, so each value is copied into its own final variable.
            final float value = values[i];
            components[i] = (Component) Proxy.newProxyInstance(Component.class.getClassLoader(),
                    new Class<?>[] { Component.class },
                    (proxy, method, args) -> method.getName().equals("getPollData") ? value : null);
        }
        // The controller hands out the components, reports the name the assignment must match, and
        // answers every poll with true.
        return new InputDevice((Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(),
                new Class<?>[] { Controller.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getComponents":
                            return components;
                        case "getName":
                            return "Stand-in";
                        case "poll":
                            return true;
                        default:
                            return null;
                    }
                }));
    }

    @Before
    public void useTempData() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        Paths.registerAssets(new DesktopAssetManager(true));
    }

    @After
    public void detach() {
        TaskScheduler.getInstance().remove(ControllerInput.getInstance());
    }

    @Test
    public void theAssignedAxisMovesTheChannelInFlight() {
        GameContext game = new GameContext(null);
        Helicopter helicopter = new Helicopter(new File(folder.getRoot(), "heli.j3o").getPath(), false, false);
        game.getScene().attachChild(helicopter);
        ChannelAssignment assignment = new ChannelAssignment();
        assignment.setControllerName("Stand-in");
        // The first argument picks the component: index 1 reads -0.25, and with these other
        // arguments the value passes through unchanged.
        assignment.setCurve(InputChannel.ROLL, new AxisCurve(1, 0.0F, 1.0F, 1.0F, false));
        ControllerInput input = ControllerInput.getInstance();
        input.setDevice(device(0.5F, -0.25F));
        input.setAssignment(assignment);
        input.attach(game);

        input.update(TaskScheduler.getInstance().getTime());
        assertEquals(-0.25F, helicopter.getModel().getInput(InputChannel.ROLL), 1e-6F);

        // The curve is swapped on the assignment the input already holds, and the next update uses
        // it without a new setAssignment: index 0 now reads 0.5.
        assignment.setCurve(InputChannel.ROLL, new AxisCurve(0, 0.0F, 1.0F, 1.0F, false));
        input.update(TaskScheduler.getInstance().getTime());
        assertEquals(0.5F, helicopter.getModel().getInput(InputChannel.ROLL), 1e-6F);
    }
}
