package net.ZaldeVel.menu;

import java.awt.Component;
import java.io.File;

import net.ZaldeVel.platform.Paths;

/**
 * The licence check of the simulator and the console server. This program is the demo: it runs
 * without a licence file. A licence file in the data folder would be for the full version, which
 * this build holds no key to confirm, so such a file is refused and the program does not start.
 */
public final class LicenseVerifier {

    /** The name of the licence file in the data folder. */
    public static final String LICENSE_FILE = "license.dat";

    private static File licenseFile;

    private LicenseVerifier() {
    }

    /** Looks for the licence file in the data folder. */
    public static void init() {
        File file = new File(Paths.getDataPath() + LICENSE_FILE);
        licenseFile = file.isFile() ? file : null;
    }

    /**
     * Whether the program may run: true for the demo, which has no licence file; false, with the
     * reason printed, when a licence file is present, since none can be confirmed.
     *
     * @param parent the window the check belongs to, or null
     */
    public static boolean verify(Component parent) {
        if (licenseFile == null) {
            return true;
        }
        System.out.println("The licence file " + licenseFile + " cannot be confirmed by this demo"
                + " version. Remove it to run the demo.");
        return false;
    }
}
