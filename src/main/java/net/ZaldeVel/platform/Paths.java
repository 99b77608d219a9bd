package net.ZaldeVel.platform;

import java.io.File;

import com.jme3.asset.AssetManager;
import com.jme3.asset.plugins.FileLocator;

/**
 * The data folder and its sub-folders. The data folder is the system property helix.data, or the
 * folder "data" in the working directory. Every folder ends in a separator and is created when
 * it is asked for. The folder strings are also the type keys of the catalogs that list them.
 */
public final class Paths {

    private static AssetManager assetManager;

    private Paths() {
    }

    /**
     * Keeps the application's asset manager and adds the data folder to its file locators. The
     * folder is created first: a locator on a missing folder fails every later lookup.
     */
    public static void registerAssets(AssetManager manager) {
        assetManager = manager;
        new File(getDataPath()).mkdirs();
        manager.registerLocator(getDataPath(), FileLocator.class);
    }

    /** The asset manager given to registerAssets, or null before that. */
    public static AssetManager getAssetManager() {
        return assetManager;
    }

    /**
     * The data folder as a locator root, without the closing separator. jME tells locators apart
     * by this string, so unregistering this root leaves the one registerAssets added in place.
     */
    public static String getAssetRoot() {
        return new File(getDataPath()).getPath();
    }

    public static String getDataPath() {
        String dir = System.getProperty("helix.data", "data");
        return new File(dir).getAbsolutePath() + File.separator;
    }

    /** Settings files, among them ViewSettings.xml and sticks.xml. */
    public static String getSettingsDir() {
        return folder("settings");
    }

    public static String getHelicopterDir() {
        return folder("helicopter");
    }

    public static String getAirportDir() {
        return folder("airports");
    }

    public static String getScenarioDir() {
        return folder("scenes");
    }

    /** The utilities that can be placed in a scene. */
    public static String getUtilityDir() {
        return folder("utilities");
    }

    /** The recorded and the saved flights. */
    public static String getReplayDir() {
        return folder("replays");
    }

    public static String getCacheDir() {
        return folder("cache");
    }

    public static String getTempDir() {
        return folder("temp");
    }

    public static String getScreenshotFolder() {
        return folder("screenshots");
    }

    /** A helicopter file, given relative to the helicopter folder or as a path in it. */
    public static String getHelicopterPath(String name) {
        return in(getHelicopterDir(), name);
    }

    /** An airport file, given by its key relative to the airport folder or as a path in it. */
    public static String getAirportPath(String key) {
        return in(getAirportDir(), key);
    }

    /** A utility object file, given relative to the utility folder or as a path in it. */
    public static String getObjectPath(String name) {
        return in(getUtilityDir(), name);
    }

    /** A flight file, given relative to the replay folder or as a path in it. */
    public static String getFlightPath(String name) {
        return in(getReplayDir(), name);
    }

    /** The name as a path in the folder: a path already in it stays as it is. */
    private static String in(String folder, String name) {
        return name.startsWith(folder) ? name : folder + name;
    }

    /** The file the flight recorder writes; a saved flight gets a copy of it. */
    public static String getReplayPath() {
        return getReplayDir() + "replay.fly";
    }

    public static String getBalloonSound() {
        return getDataPath() + "balloon.wav";
    }

    /** The name-filter file of the pilot folders. */
    public static String getPilotFilterFile() {
        return getSettingsDir() + "PilotFolders.xml";
    }

    /** The name-filter file of the aircraft folders. */
    public static String getAircraftFilterFile() {
        return getSettingsDir() + "AircraftFolders.xml";
    }

    /** The name-filter file of the map folders. */
    public static String getMapFilterFile() {
        return getSettingsDir() + "MapFolders.xml";
    }

    /** The name-filter file of the skybox folders. */
    public static String getSkyboxFilterFile() {
        return getSettingsDir() + "SkyboxFolders.xml";
    }

    /** The name-filter file of the sound folders. */
    public static String getSoundFilterFile() {
        return getSettingsDir() + "SoundFolders.xml";
    }

    /** The file name of a path without its folder and extension: "a/b/Name.xml" gives "Name". */
    public static String getDisplayName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            return name.substring(0, dot);
        }
        return name;
    }

    /** A sub-folder of the data folder, created when missing. */
    private static String folder(String name) {
        File dir = new File(getDataPath(), name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
