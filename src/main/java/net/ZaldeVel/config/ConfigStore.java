package net.ZaldeVel.config;

import net.ZaldeVel.platform.Paths;

/**
 * Wind and lightness settings stored in WindSettings.xml in the settings directory. The wind
 * dialog writes them with setValue and save; each new instance reads the file again.
 */
public final class ConfigStore extends SettingsReader {

    public ConfigStore() {
        super(Paths.getSettingsDir() + "WindSettings.xml");
    }

    /** Laminar wind speed in m/s. */
    public final float getWindSpeed() {return getFloat("WindSpeed", false, 2.0f);}
    /** Direction the laminar wind comes from, in radians. */
    public final float getWindDirection() {return getFloat("WindDirection", false, 0.0f);}
    /** Speed of the turbulent part in m/s. */
    public final float getTurbulentWindSpeed() {return getFloat("TurbulentWindSpeed", false, 1.0f);}
    /** Time constant of the turbulence in seconds. */
    public final float getTurbulentTimeConstant() {return getFloat("TurbulentTimeConstant", false, 10.0f);}
    /** Scene lightness in percent, 0 to 120. */
    public final int getLightness() {return getInt("Lightness", false, 100);}
    public final boolean isWindActive() {return getBoolean("WindActive", false);}
}
