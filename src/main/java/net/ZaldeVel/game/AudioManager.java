package net.ZaldeVel.game;

import com.jme3.audio.Listener;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ViewSettings;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.settings.SoundSettings;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sound.SoundSource;

/**
 * The sounds of the flight, run every frame: the rotor of the player's helicopter, whose pitch
 * and loudness follow the rotor speed and whose pitch rises as it comes closer (doppler), and the
 * ambient sound around the camera, the airport's own when it has one. The sound settings give the
 * volumes; the ambient sound also needs the global setting for it, which is read at start. The ear
 * is the camera.
 */
public final class AudioManager extends PeriodicTask {

    /** The sound of the rotor, in the data folder. */
    static final String ROTOR_SOUND = "rotor.wav";

    /** The background sound, in the data folder. */
    static final String AMBIENT_SOUND = "ambient.wav";

    private static AudioManager instance;

    private GameContext game;

    private volatile SoundSettings settings;

    private boolean ambientUsed;

    private SoundSource rotor;

    private SoundSource ambient;

    /** The airport's own ambient sound file, or null for the data folder's. */
    private volatile String airportAmbient;

    /** The file the ambient sound plays. */
    private String ambientFile;

    private final float[] coords = new float[3];

    private final org.openmali.vecmath2.Vector3f velocity = new org.openmali.vecmath2.Vector3f();

    private final Vector3f away = new Vector3f();

    private AudioManager() {
        super(0L);
    }

    public static synchronized AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    /** Reads the settings and plays the sounds of this game from its next frame on. */
    public void attach(GameContext game) {
        this.game = game;
        settings = new SoundSettings();
        ambientUsed = ViewSettings.getInstance().isUseAmbientSound();
        TaskScheduler.getInstance().add(this);
    }

    /** Reads the sound settings again; the next frame plays by them. */
    public void applySettings() {
        settings = new SoundSettings();
    }

    /**
     * The airport's own ambient sound file, played instead of the data folder's from the next
     * frame on, or null for the data folder's.
     */
    public void setAmbientSound(String path) {
        airportAmbient = path;
    }

    /** Whether the helicopter sounds are switched on. */
    public boolean isSoundEnabled() {
        return settings.isHelicopterSoundOn();
    }

    @Override
    public void update(long time) {
        Camera camera = game.getCamera();
        // the sound files load through the data folder's asset manager, set shortly after start
        if (camera == null || Paths.getAssetManager() == null) {
            return;
        }
        Listener listener = game.getListener();
        if (listener != null) {
            listener.setLocation(camera.getLocation());
            listener.setRotation(camera.getRotation());
        }
        follow(game.getPlayerHelicopter(), camera.getLocation());
    }

    /** Sets the sounds for the helicopter (or none) heard at the ear and hands them on. */
    void follow(Helicopter helicopter, Vector3f ear) {
        SoundSettings current = settings;
        if (helicopter == null || !current.isHelicopterSoundOn()) {
            if (rotor != null) {
                rotor.stop();
            }
        } else {
            if (rotor == null) {
                rotor = new SoundSource(game, Paths.getDataPath() + ROTOR_SOUND, false, false, 1f, 1f, 10f,
                        500f);
            }
            ObjectModel model = helicopter.getModel();
            float speed = model.getRelativeRotorSpeed();
            helicopter.readPosition(coords);
            model.getVelocity(velocity);
            rotor.setPosition(coords);
            rotor.setVolume(current.getHelicopterVolume() / 100f * Math.min(speed, 1f));
            rotor.setPitch(toPitch(speed * doppler(current.getDopplerFactor(), ear)));
            rotor.update();
        }
        if (!ambientUsed || !current.isAmbientSoundOn()) {
            if (ambient != null) {
                ambient.stop();
            }
        } else {
            String file = airportAmbient != null ? airportAmbient : Paths.getDataPath() + AMBIENT_SOUND;
            if (ambient != null && !file.equals(ambientFile)) {
                ambient.stop();
                ambient = null;
            }
            if (ambient == null) {
                ambient = new SoundSource(game, file, false, false, 1f, 1f,
                        10f, 500f);
                ambientFile = file;
            }
            coords[0] = ear.x;
            coords[1] = ear.y;
            coords[2] = ear.z;
            ambient.setPosition(coords);
            ambient.setVolume(current.getAmbientVolume() / 100f);
            ambient.update();
        }
    }

    /**
     * The factor by which the rotor sounds higher as it moves towards the ear: the speed of sound
     * (the doppler setting, m/s) over the speed of sound plus the speed away from the ear. The
     * velocity and position of the rotor are in velocity and coords.
     */
    private float doppler(float soundSpeed, Vector3f ear) {
        away.set(coords[0], coords[1], coords[2]).subtractLocal(ear);
        if (soundSpeed <= 0f || away.lengthSquared() == 0f) {
            return 1f;
        }
        away.normalizeLocal();
        float speedAway = velocity.getX() * away.x + velocity.getY() * away.y + velocity.getZ() * away.z;
        return soundSpeed / Math.max(soundSpeed + speedAway, 0.5f * soundSpeed);
    }

    /** The pitch within what the audio renderer plays, 0.5 to 2. */
    private static float toPitch(float pitch) {
        return Math.max(0.5f, Math.min(2f, pitch));
    }

    /** The rotor's sound, or null before the first frame with a helicopter. */
    SoundSource getRotor() {
        return rotor;
    }

    /** The ambient sound, or null before the first frame that plays it. */
    SoundSource getAmbient() {
        return ambient;
    }
}
