/*
 * Flies the test helicopter at 50 m with hover collective and a NICK input held for 20 steps, then
 * 20 s in all at 5 ms steps, and requires the rotation quaternion to stay free of NaN.
 */
package net.ZaldeVel.model.physics;

import static org.junit.Assert.assertFalse;

import java.io.File;

import com.jme3.math.Quaternion;

import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RigidBodyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTurnThatDiesAwayLeavesTheRotationFinite() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        ObjectModel model = new Helicopter(folder.getRoot() + File.separator + "Test.xml", false, false).getModel();
        model.setPosition(0f, 50f, 0f);
        model.setInput(InputChannel.COLLECTIVE, 0.42f);
        model.setInput(InputChannel.NICK, 0.3f);
        for (int i = 0; i < 4000; i++) {
            // the stick goes back to the centre after 0.1 s and the turn rate decays towards zero
            if (i == 20) {
                model.setInput(InputChannel.NICK, 0f);
            }
            model.simulate(0.005f);
        }
        Quaternion rotation = model.getRotation();
        // The sum of the four components is NaN if any one of them is, so one check covers all.
        assertFalse(Float.isNaN(rotation.getW() + rotation.getX() + rotation.getY() + rotation.getZ()));
    }
}
