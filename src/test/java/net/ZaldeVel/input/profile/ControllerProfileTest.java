/*
 * Checks that ControllerProfile gives linear axis curves when the temporary data folder holds no
 * file, and that the curves and two options it saves come back in a new profile. Each test gets a
 * new temporary folder, so the missing-file case never sees an earlier save.
 */
package net.ZaldeVel.input.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.platform.Paths;

public class ControllerProfileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTempData() {
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @Test
    public void missingFileGivesLinearCurves() {
        AxisMapping mapping = new ControllerProfile().getAxisMapping();
        assertEquals(0, mapping.getAxis1First());
        assertEquals(100, mapping.getAxis1Second());
        assertEquals(0, mapping.getAxis1Third());
        // Axis 4 defaults to five points from -100 to 100 in steps of 50, a straight line.
        assertArrayEquals(new int[] { -100, -50, 0, 50, 100 }, mapping.getAxis4Value());
    }

    @Test
    public void savedCurvesComeBackOnLoad() {
        ControllerProfile profile = new ControllerProfile();
        profile.getAxisMapping().setValues(21, 22, 23, 11, 12, 13, 31, 32, 33, new int[] { -80, -40, 0, 40, 80 },
                new int[] { -100, 0, 20, 60, 100 });
        profile.setOptions(true, false);
        profile.save();
        // The settings directory is joined straight to the file name, so it must end with a
        // separator.
        assertTrue(new File(Paths.getSettingsDir() + "controller.xml").exists());

        ControllerProfile loaded = new ControllerProfile();
        AxisMapping mapping = loaded.getAxisMapping();
        // The expected values show the order of setValues: 11 from the second triple comes back as
        // axis 1, 22 from the first as axis 2, and 33 from the third as axis 3.
        assertEquals(11, mapping.getAxis1First());
        assertEquals(22, mapping.getAxis2Second());
        assertEquals(33, mapping.getAxis3Third());
        assertArrayEquals(new int[] { -80, -40, 0, 40, 80 }, mapping.getAxis4Value());
        assertArrayEquals(new int[] { -100, 0, 20, 60, 100 }, mapping.getAxis5Value());
        assertTrue(loaded.getFirstOption());
        assertEquals(false, loaded.getSecondOption());
    }
}
