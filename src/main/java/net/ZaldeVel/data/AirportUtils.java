package net.ZaldeVel.data;

import net.ZaldeVel.platform.Paths;

/**
 * The demo restriction. Only the airports and helicopters of the demo can be loaded, and no
 * utilities; scenes and flights can be opened, and their airport and helicopters are checked when
 * they load. This version has no licence that lifts the restriction.
 */
public final class AirportUtils {

    /** The airports and helicopters of the demo, by the name of their files. */
    private static final String[] DEMO_ITEMS = {
        "Dietersdorf", "Heli-Flying-Field",
        "Logo 600", "T-Rex 500", "AS350B Ecureuil_FB", "AS350B Ecureuil", "DJI Phantom"
    };

    private AirportUtils() {
    }

    /**
     * Whether the airport, helicopter or utility may be loaded.
     *
     * @param key its key or path, for example "SkyBox/Dietersdorf/Dietersdorf"
     */
    public static boolean isAvailable(String key) {
        String name = Paths.getDisplayName(key);
        for (String item : DEMO_ITEMS) {
            if (item.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a chooser entry may be opened. A utility may: opening it gives the demo notice.
     *
     * @param path the full path of the entry
     */
    public static boolean isValidPath(String path) {
        if (path.startsWith(Paths.getScenarioDir()) || path.startsWith(Paths.getReplayDir())
                || path.startsWith(Paths.getUtilityDir())) {
            return true;
        }
        return isAvailable(path);
    }
}
