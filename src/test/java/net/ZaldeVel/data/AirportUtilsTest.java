/*
 * Checks the demo limits in AirportUtils. isAvailable accepts only the demo airports and
 * helicopters. isValidPath decides what a chooser may open, and it also lets through a utility
 * object, to show the demo notice, and a saved scene. The data folder points at a temporary
 * folder, and the previous value is restored after each test.
 */
package net.ZaldeVel.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.platform.Paths;

public class AirportUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String previous;

    @Before
    public void setDataFolder() {
        // Keeps the earlier helix.data value, or null if there was none, for restoreDataFolder.
        previous = System.getProperty("helix.data");
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void restoreDataFolder() {
        if (previous == null) {
            // A property that had no value before is cleared rather than set, because
            // System.setProperty rejects a null value.
            System.clearProperty("helix.data");
        } else {
            System.setProperty("helix.data", previous);
        }
    }

    @Test
    public void onlyTheDemoAirportsAndHelicoptersAreAvailable() {
        assertTrue(AirportUtils.isAvailable("SkyBox/Dietersdorf/Dietersdorf"));
        assertTrue(AirportUtils.isAvailable(Paths.getHelicopterPath("3D/Logo 600/Logo 600.xml")));
        // Airports are named here by key without .xml, and helicopters by their full path from
        // Paths.
        assertFalse(AirportUtils.isAvailable("SkyBox/Hamburg/Hamburg"));
        assertFalse(AirportUtils.isAvailable(Paths.getHelicopterPath("Scale/Bell 206/Bell 206.xml")));
    }

    @Test
    public void chooserEntriesOutsideTheDemoAreRefused() {
        assertTrue(AirportUtils.isValidPath(Paths.getAirportPath("Scene3D/Heli-Flying-Field/Heli-Flying-Field.xml")));
        assertFalse(AirportUtils.isValidPath(Paths.getAirportPath("SkyBox/Hamburg/Hamburg.xml")));
        assertTrue("a utility opens, to give the demo notice", AirportUtils.isValidPath(Paths.getObjectPath("Box/Box/Box.xml")));
        assertFalse("no utilities in the demo", AirportUtils.isAvailable(Paths.getObjectPath("Box/Box/Box.xml")));
        assertTrue("a saved scene opens; its contents are checked when it loads",
                AirportUtils.isValidPath(Paths.getScenarioDir() + "Mine/Mine.xml"));
    }
}
