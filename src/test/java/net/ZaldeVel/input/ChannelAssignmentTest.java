/*
 * Checks how ChannelAssignment maps controller axes to input channels and shapes their values with
 * a ControllerProfile. Assignments and profiles are saved into a temporary data folder and read
 * back by new instances, so the tests also cover their persistence. The devices are JInput
 * controllers faked with dynamic proxies whose components return fixed poll values.
 */
package net.ZaldeVel.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.input.profile.ControllerProfile;
import net.ZaldeVel.joystick.gui.AxisCurve;
import net.ZaldeVel.scene.InputChannel;
import net.java.games.input.Component;
import net.java.games.input.Controller;

public class ChannelAssignmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A controller whose components read the given values. */
    private static InputDevice device(float... values) {
        final Component[] components = new Component[values.length];
        for (int i = 0; i < values.length; i++) {
            final float value = values[i];
            // Each proxy captures its own value, and every method other than getPollData returns
            // null.
            components[i] = (Component) Proxy.newProxyInstance(Component.class.getClassLoader(),
                    new Class<?>[] { Component.class },
                    (proxy, method, args) -> method.getName().equals("getPollData") ? value : null);
        }
        return new InputDevice((Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(),
                new Class<?>[] { Controller.class },
                (proxy, method, args) -> method.getName().equals("getComponents") ? components : null));
    }

    private static AxisCurve axis(int component, boolean inverted) {
        // With center 0 and both scales 1, the curve passes the raw reading through unchanged,
        // negated when inverted.
        return new AxisCurve(component, 0.0F, 1.0F, 1.0F, inverted);
    }

    @Before
    public void useTempData() {
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @Test
    public void savedAssignmentDecidesWhichAxisMovesTheChannel() {
        InputDevice device = device(0.5F, -0.25F);
        ControllerProfile profile = new ControllerProfile();
        ChannelAssignment assignment = new ChannelAssignment();
        // Nothing has been saved in the fresh data folder yet, so a new assignment starts
        // unconfigured.
        assertFalse(assignment.isConfigured());
        assignment.setCurve(InputChannel.ROLL, axis(0, false));
        assignment.save();

        // This new instance loads what save wrote, which is why it is configured.
        ChannelAssignment loaded = new ChannelAssignment();
        assertTrue(loaded.isConfigured());
        assertTrue(loaded.drives(InputChannel.ROLL, profile));
        assertFalse(loaded.drives(InputChannel.NICK, profile));
        assertEquals(0.5F, loaded.getValue(InputChannel.ROLL, device, profile), 1e-6F);

        loaded.setCurve(InputChannel.ROLL, axis(1, true));
        loaded.save();
        // Component 1 reads -0.25, which the inverted curve turns into 0.25, read by a third
        // instance loaded from disk.
        assertEquals(0.25F, new ChannelAssignment().getValue(InputChannel.ROLL, device, profile), 1e-6F);
    }

    @Test
    public void savedStickCurvesChangeTheChannelValue() {
        InputDevice device = device(0.5F);
        ChannelAssignment assignment = new ChannelAssignment();
        assignment.setCurve(InputChannel.ROLL, axis(0, false));
        assignment.setCurve(InputChannel.COLLECTIVE, axis(0, false));
        ControllerProfile profile = new ControllerProfile();
        assertEquals(0.5F, assignment.getValue(InputChannel.ROLL, device, profile), 1e-6F);
        assertEquals(0.5F, assignment.getValue(InputChannel.COLLECTIVE, device, profile), 1e-6F);

        // The argument positions are not checked one by one here; the two comments below give the
        // expo of the roll curve and the five points of the collective curve.
        profile.getAxisMapping().setValues(0, 100, 0, 50, 100, 0, 0, 100, 0, new int[] { -100, -80, 0, 20, 100 },
                new int[] { -100, -50, 0, 50, 100 });
        // The profile is saved and read back, and the assignment is then asked with the loaded
        // instance.
        profile.save();
        ControllerProfile loaded = new ControllerProfile();
        // expo 50%: 0.5 + (1 - sqrt(1 + k^2)) / k with k = tan(pi / 8)
        assertEquals(0.3011F, assignment.getValue(InputChannel.ROLL, device, loaded), 1e-4F);
        // stick 0.5 is the fourth of the five points
        assertEquals(0.2F, assignment.getValue(InputChannel.COLLECTIVE, device, loaded), 1e-6F);
    }

    @Test
    public void deadbandAndRateShapeTheStick() {
        InputDevice device = device(-0.6F, 0.1F);
        ChannelAssignment assignment = new ChannelAssignment();
        assignment.setCurve(InputChannel.YAW, axis(0, false));
        assignment.setCurve(InputChannel.NICK, axis(1, false));
        ControllerProfile profile = new ControllerProfile();
        profile.getAxisMapping().setValues(0, 50, 20, 0, 100, 0, 0, 50, 20, new int[] { -100, -50, 0, 50, 100 },
                new int[] { -100, -50, 0, 50, 100 });
        // (0.6 - 0.2) / 0.8 at half rate, on the negative side
        assertEquals(-0.25F, assignment.getValue(InputChannel.YAW, device, profile), 1e-6F);
        // inside the deadband
        assertEquals(0.0F, assignment.getValue(InputChannel.NICK, device, profile), 1e-6F);
    }

    @Test
    public void throttleFollowsTheCollectiveOrTheGovernor() {
        InputDevice device = device(0.5F);
        ChannelAssignment assignment = new ChannelAssignment();
        assignment.setCurve(InputChannel.COLLECTIVE, axis(0, false));
        ControllerProfile profile = new ControllerProfile();
        // By default the throttle is not driven by any axis.
        assertFalse(assignment.drives(InputChannel.THROTTLE, profile));

        // With the first option on, the throttle follows the collective axis.
        profile.setOptions(true, false);
        assertTrue(assignment.drives(InputChannel.THROTTLE, profile));
        // the linear curve's 50% is three quarters of the throttle's 0..1
        assertEquals(0.75F, assignment.getValue(InputChannel.THROTTLE, device, profile), 1e-6F);

        // With the second option also on, the throttle reads 1.0 whatever the collective's
        // position.
        profile.setOptions(true, true);
        assertEquals(1.0F, assignment.getValue(InputChannel.THROTTLE, device, profile), 1e-6F);
    }
}
