/*
 * Checks that LicenseVerifier, after init reads the folder named by the helix.data property, lets
 * verify(null) pass with no licence file and fail when that file holds a name and a number.
 */
package net.ZaldeVel.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseVerifierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        // Each test thus starts from an empty folder of its own.
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @Test
    public void demoRunsWithoutLicenceFile() {
        LicenseVerifier.init();
        assertTrue(LicenseVerifier.verify(null));
    }

    @Test
    public void licenceFileIsNotAccepted() throws Exception {
        try (FileWriter writer = new FileWriter(new File(folder.getRoot(), LicenseVerifier.LICENSE_FILE))) {
            writer.write("Some Pilot\n123456789\n");
        }
        LicenseVerifier.init();
        assertFalse(LicenseVerifier.verify(null));
    }
}
