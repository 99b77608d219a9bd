/*
 * Holds display and simulation preferences loaded from ViewSettings.xml in the platform settings
 * directory and shared through one lazily created instance. The private constructor reads every
 * value through SettingsReader once; update replaces all values together, writes them back as
 * settings and saves, and reapply stores the current values again with antialiasing forced to 0.
 * The getters return the in-memory fields, which after construction change only through update.
 */
package net.ZaldeVel.config;

public final class ViewSettings extends SettingsReader {

    // members
    private int antialiasingNumber;
    private boolean vsync;
    private int maxFpsAsInteger;
    /**
     * Read at construction and written back by update, but not a parameter of update, so it keeps
     * its loaded value.
     */
    private boolean isSkyboxMaterialEnabled;
    private boolean isEasyCollision;
    private boolean isSuperEasyCollision;
    private boolean isResetAsCrash;
    private boolean isEasyThrust;
    private boolean showTimer;
    private boolean smokeOnOwnHeli;
    private boolean smokeOnVideoHeli;
    private boolean smokeOnRemoteHeli;
    private boolean noSafetyZone;
    private boolean onlineCrash;
    private boolean useAmbientSound;
    /**
     * These three initial values are always overwritten by the constructor, so what counts is the
     * second argument passed to getBoolean there: false for both blade options, true for blade
     * normals.
     */
    private boolean useElasticBladesPitch = true;
    private boolean useElasticBladesCyclic = true;
    private boolean useDynamicBladeNormals = true;
    private boolean hideMouse;
    private boolean deactivateScreenSaver;
    private int octreeSize;
    private int maxContactPoints;

    // singleton
    private static ViewSettings instance;

    private ViewSettings() {
        // No separator is inserted between the settings directory and the file name.
        super(net.ZaldeVel.platform.Paths.getSettingsDir() + "ViewSettings.xml");

        // Every value is read once here; later changes come only through update. Integer settings
        // take the third argument of getInt, such as 30 for OctreeSize and 300 for
        // MaxContactPoints.
        this.antialiasingNumber = getInt("AntialiasingNumber", false, 0);
        this.vsync = getBoolean("VSync", false);
        this.maxFpsAsInteger = getInt("MaxFPSAsInteger", false, 0);
        this.isSkyboxMaterialEnabled = getBoolean("IsSkyboxMaterialEnabled", true);
        this.isEasyCollision = getBoolean("IsEasyCollision", false);
        this.isSuperEasyCollision = getBoolean("IsSuperEasyCollision", false);
        this.isEasyThrust = getBoolean("IsEasyThrust", false);
        this.showTimer = getBoolean("ShowTimer", true);
        this.isResetAsCrash = getBoolean("IsResetAsCrash", false);
        this.octreeSize = getInt("OctreeSize", false, 30);
        this.maxContactPoints = getInt("MaxContactPoints", false, 300);
        this.smokeOnOwnHeli = getBoolean("SmokeOnOwnHeli", true);
        this.smokeOnVideoHeli = getBoolean("SmokeOnVideoHeli", true);
        this.smokeOnRemoteHeli = getBoolean("SmokeOnRemoteHeli", true);
        this.noSafetyZone = getBoolean("NoSafetyZone", false);
        this.onlineCrash = getBoolean("OnlineCrash", true);
        this.useAmbientSound = getBoolean("UseAmbientSound", false);
        this.useElasticBladesPitch = getBoolean("UseElasticBladesPitch", false);
        this.useElasticBladesCyclic = getBoolean("UseElasticBladesCyclic", false);
        this.useDynamicBladeNormals = getBoolean("UseDynamicBladeNormals", true);
        this.hideMouse = getBoolean("HideMouse", true);
        this.deactivateScreenSaver = getBoolean("DeactivateScreenSaver", false);
    }

    // singleton
    public static ViewSettings getInstance() {

        // create first
        if (instance == null) instance = new ViewSettings();

        // return
        return instance;
    }

    // stores the current values again, with antialiasing set to 0
    public final void reapply() {
        // Passes 0 for antialiasing and every other current field unchanged, so afterwards both
        // the field and the stored AntialiasingNumber are 0; e.g. 4 becomes 0 while VSync and the
        // rest are saved as they were.
        update(0, this.vsync, this.maxFpsAsInteger, this.isEasyCollision, this.isSuperEasyCollision, this.isEasyThrust,
                this.octreeSize, this.maxContactPoints, this.showTimer, this.isResetAsCrash, this.smokeOnOwnHeli,
                this.smokeOnVideoHeli, this.smokeOnRemoteHeli, this.noSafetyZone, this.onlineCrash,
                this.useAmbientSound, this.useElasticBladesPitch, this.useElasticBladesCyclic,
                this.useDynamicBladeNormals, this.hideMouse, this.deactivateScreenSaver);
    }

    // update
    public final void update(int antialiasingNumber, boolean vsync, int maxFpsAsInteger, boolean isEasyCollision,
            boolean isSuperEasyCollision, boolean isEasyThrust, int octreeSize, int maxContactPoints, boolean showTimer,
            boolean isResetAsCrash, boolean smokeOnOwnHeli, boolean smokeOnVideoHeli, boolean smokeOnRemoteHeli,
            boolean noSafetyZone, boolean onlineCrash, boolean useAmbientSound, boolean useElasticBladesPitch,
            boolean useElasticBladesCyclic, boolean useDynamicBladeNormals, boolean hideMouse,
            boolean deactivateScreenSaver) {

        // set it
        this.antialiasingNumber = antialiasingNumber;
        // Fields are assigned before the settings are written, so the getters return the new
        // values as soon as update runs. No range checks are made; a negative octree size or
        // contact count is stored as given.
        this.vsync = vsync;
        this.maxFpsAsInteger = maxFpsAsInteger;
        this.isEasyCollision = isEasyCollision;
        this.isSuperEasyCollision = isSuperEasyCollision;
        this.isEasyThrust = isEasyThrust;
        this.octreeSize = octreeSize;
        this.maxContactPoints = maxContactPoints;
        this.showTimer = showTimer;
        this.isResetAsCrash = isResetAsCrash;
        this.smokeOnOwnHeli = smokeOnOwnHeli;
        this.smokeOnVideoHeli = smokeOnVideoHeli;
        this.smokeOnRemoteHeli = smokeOnRemoteHeli;
        this.noSafetyZone = noSafetyZone;
        this.onlineCrash = onlineCrash;
        this.useAmbientSound = useAmbientSound;
        this.useElasticBladesPitch = useElasticBladesPitch;
        this.useElasticBladesCyclic = useElasticBladesCyclic;
        this.useDynamicBladeNormals = useDynamicBladeNormals;
        this.hideMouse = hideMouse;
        this.deactivateScreenSaver = deactivateScreenSaver;
        
        // write the settings and save them
        setValue("AntialiasingNumber", Integer.toString(antialiasingNumber));
        // Numbers and some flags are written as text through setValue, the remaining flags through
        // setBoolean; IsSkyboxMaterialEnabled is written from its current field.
        setValue("VSync", Boolean.toString(vsync));
        setValue("MaxFPSAsInteger", Integer.toString(maxFpsAsInteger));
        setBoolean("IsSkyboxMaterialEnabled", isSkyboxMaterialEnabled);
        setBoolean("IsEasyCollision", isEasyCollision);
        setBoolean("IsSuperEasyCollision", isSuperEasyCollision);
        setBoolean("IsEasyThrust", isEasyThrust);
        setBoolean("ShowTimer", showTimer);
        setBoolean("IsResetAsCrash", isResetAsCrash);
        setValue("OctreeSize", Integer.toString(octreeSize));
        setValue("MaxContactPoints", Integer.toString(maxContactPoints));
        setBoolean("SmokeOnOwnHeli", smokeOnOwnHeli);
        setBoolean("SmokeOnVideoHeli", smokeOnVideoHeli);
        setBoolean("SmokeOnRemoteHeli", smokeOnRemoteHeli);
        setBoolean("NoSafetyZone", noSafetyZone);
        setBoolean("OnlineCrash", onlineCrash);
        setBoolean("UseAmbientSound", useAmbientSound);
        setBoolean("UseElasticBladesPitch", useElasticBladesPitch);
        setBoolean("UseElasticBladesCyclic", useElasticBladesCyclic);
        setBoolean("UseDynamicBladeNormals", useDynamicBladeNormals);
        setValue("HideMouse", Boolean.toString(hideMouse));
        setValue("DeactivateScreenSaver", Boolean.toString(deactivateScreenSaver));
        // Saves once, after every key has been set.
        save();
    }

    // getter
    public final int getAntialiasingNumber() {return this.antialiasingNumber;}
    /**
     * The getters only return cached fields and do not read the file again.
     */
    public final int getMaxFpsAsInteger() {return this.maxFpsAsInteger;}
    public final boolean isVsync() {return this.vsync;}
    public final boolean isEasyCollisionEnabled() {return this.isEasyCollision;}
    public final boolean isSuperEasyCollisionEnabled(){return this.isSuperEasyCollision;}
    public final boolean isEasyThrust() {return this.isEasyThrust;}
    public final int getOctreeSize() {return this.octreeSize;}
    public final int getMaxContactPoints() {return this.maxContactPoints;}
    public final boolean isShowTimer() {return this.showTimer;}
    public final boolean isResetAsCrash() {return this.isResetAsCrash;}
    public final boolean isSmokeOnOwnHeli() {return this.smokeOnOwnHeli;}
    public final boolean isSmokeOnVideoHeli() {return this.smokeOnVideoHeli;}
    public final boolean isSmokeOnRemoteHeli() {return this.smokeOnRemoteHeli;}
    public final boolean isNoSafetyZone() {return this.noSafetyZone;}
    public final boolean isOnlineCrash() {return this.onlineCrash;}
    public final boolean isUseAmbientSound() {return this.useAmbientSound;}
    public final boolean isUseElasticBladesPitch() {return this.useElasticBladesPitch;}
    public final boolean isUseElasticBladesCyclic() {return this.useElasticBladesCyclic;}
    public final boolean isUseDynamicBladeNormals() {return this.useDynamicBladeNormals;}
    public final boolean isHideMouse() {return this.hideMouse;}
    public final boolean isDeactivateScreenSaver() {return this.deactivateScreenSaver;}
}
