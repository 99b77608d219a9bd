/*
 * Flies the test helicopter's model in fixed 5 ms steps with the global failure settings switched
 * on and checks the tail rotor failure. An immediate one makes the climbing model turn fast with
 * full tail saturation, and a temporary one lets saturation drop below 1 after some seconds.
 */
package net.ZaldeVel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;

import net.ZaldeVel.config.FailureSettings;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FailuresTest {

    private static final float STEP = 0.005f;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void fly(ObjectModel model, float seconds) {
        // The step count is rounded, e.g. 1.5 s gives 300 steps.
        for (int i = 0; i < Math.round(seconds / STEP); i++) {
            model.simulate(STEP);
        }
    }

    /** The rate of turn about the vertical over the next step, rad/s. */
    private static float yawRate(ObjectModel model) {
        Vector3f before = model.getRotation().mult(Vector3f.UNIT_Z);
        model.simulate(STEP);
        Vector3f after = model.getRotation().mult(Vector3f.UNIT_Z);
        // Heading of the rotated Z axis from atan2(x, z), before and after one step, divided by
        // the step length; calling it advances the model by one step.
        return (FastMath.atan2(after.x, after.z) - FastMath.atan2(before.x, before.z)) / STEP;
    }

    @Test
    public void anImmediateTailRotorFailureTurnsTheHelicopterInFlightUntilReset() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        ObjectModel model = new Helicopter(folder.getRoot() + File.separator + "Test.xml", false, false).getModel();
        // Placing the model at minus its ground offset starts it resting on the ground.
        model.setPosition(0f, -model.getGroundOffset(), 0f);
        model.setInput(InputChannel.COLLECTIVE, 0.7f);
        fly(model, 1.5f);
        assertEquals(0f, yawRate(model), 0.05f);

        // Only the third argument differs from the other test, true here and false there, where
        // the failure is expected to end.
        FailureSettings.getInstance().setFailure(Failures.TAIL_ROTOR, true, true, 0);
        FailureSettings.getInstance().setEnabled(true);
        model.reset();
        fly(model, 1.5f);
        assertTrue(model.getPosition().getY() > 2f);
        assertTrue(Math.abs(yawRate(model)) > 1f);
        assertEquals(1f, model.getTailSaturation(), 0f);

        model.setInput(InputChannel.COLLECTIVE, 0f);
        model.reset();
        fly(model, 0.5f);
        assertTrue(model.getTailSaturation() < 1f);
    }

    @Test
    public void aTemporaryFailureEndsAfterAWhile() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        ObjectModel model = new Helicopter(folder.getRoot() + File.separator + "Test.xml", false, false).getModel();
        model.setPosition(0f, 50f, 0f);
        model.setInput(InputChannel.COLLECTIVE, 0.42f);
        FailureSettings.getInstance().setFailure(Failures.TAIL_ROTOR, true, false, 0);
        FailureSettings.getInstance().setEnabled(true);

        fly(model, 1f);
        assertEquals(1f, model.getTailSaturation(), 0f);
        fly(model, 5f);
        assertTrue(model.getTailSaturation() < 1f);
    }
}
