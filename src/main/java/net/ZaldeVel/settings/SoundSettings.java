package net.ZaldeVel.settings;

import net.ZaldeVel.config.SettingsReader;
import net.ZaldeVel.platform.Paths;

/**
 * Sound options stored in SoundSettings.xml in the settings directory: helicopter and ambient sound
 * on or off with their volumes, and the doppler factor. Each new instance reads the file again.
 */
public final class SoundSettings extends SettingsReader {

    // members
    private boolean helicopterSoundOn;
    private int helicopterVolume;
    private boolean ambientSoundOn;
    private int ambientVolume;
    private float dopplerFactor;

    public SoundSettings() {
        super(Paths.getSettingsDir() + "SoundSettings.xml");

        this.helicopterSoundOn = getBoolean("HelicopterSoundOn", true);
        this.helicopterVolume = getInt("HelicopterVolume", false, 100);
        this.ambientSoundOn = getBoolean("AmbientSoundOn", true);
        this.ambientVolume = getInt("AmbientVolume", false, 50);
        this.dopplerFactor = getFloat("DopplerFactor", false, 300.0f);
    }

    /** Takes the values and saves them; volumes are percent, 0 to 100. */
    public final void update(boolean helicopterSoundOn, int helicopterVolume, boolean ambientSoundOn,
            int ambientVolume, float dopplerFactor) {

        // set it
        this.helicopterSoundOn = helicopterSoundOn;
        this.helicopterVolume = helicopterVolume;
        this.ambientSoundOn = ambientSoundOn;
        this.ambientVolume = ambientVolume;
        this.dopplerFactor = dopplerFactor;

        // write the settings and save them
        setBoolean("HelicopterSoundOn", helicopterSoundOn);
        setValue("HelicopterVolume", Integer.toString(helicopterVolume));
        setBoolean("AmbientSoundOn", ambientSoundOn);
        setValue("AmbientVolume", Integer.toString(ambientVolume));
        setValue("DopplerFactor", Float.toString(dopplerFactor));
        save();
    }

    // getter
    public final boolean isHelicopterSoundOn() {return this.helicopterSoundOn;}
    public final int getHelicopterVolume() {return this.helicopterVolume;}
    public final boolean isAmbientSoundOn() {return this.ambientSoundOn;}
    public final int getAmbientVolume() {return this.ambientVolume;}
    public final float getDopplerFactor() {return this.dopplerFactor;}
}
