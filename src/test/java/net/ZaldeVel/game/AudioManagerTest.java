/*
 * Checks how AudioManager sets the rotor sound from the sound settings and from the state of a
 * helicopter's flight model. Before each test a 0.1 s silent wave is written under the rotor
 * sound's file name into a temporary data folder, assets are registered, and a test helicopter is
 * loaded. Each test stores sound settings, attaches the AudioManager singleton to a fresh
 * GameContext, and reads volume and pitch from the rotor node after a follow call.
 */
package net.ZaldeVel.game;

import static org.junit.Assert.assertEquals;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.math.Vector3f;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.settings.SoundSettings;
import net.ZaldeVel.sky.Helicopter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Helicopter helicopter;

    /**
     * The listener's position, 10 units along Z, is passed to every follow call.
     */
    private final Vector3f ear = new Vector3f(0f, 0f, 10f);

    @Before
    public void useTemporaryDataFolder() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        // a tenth of a second of silence, mono
        AudioFormat format = new AudioFormat(22050f, 16, 1, true, false);
        // 4410 zero bytes are 2205 two-byte mono frames, a tenth of a second at 22050 Hz.
        AudioInputStream silence = new AudioInputStream(new ByteArrayInputStream(new byte[4410]), format,
                2205);
        AudioSystem.write(silence, AudioFileFormat.Type.WAVE,
                new File(folder.getRoot(), AudioManager.ROTOR_SOUND));
        Paths.registerAssets(new DesktopAssetManager(true));
        helicopter = new Helicopter(Paths.getHelicopterPath("Test/Test.obj"), false, false);
    }

    @After
    public void clearDataFolder() {
        System.clearProperty("helix.data");
    }

    @Test
    public void rotorVolumeFollowsTheSoundSetting() {
        // The second argument sets the volume: 40 becomes 0.4 on the rotor node, and 80 becomes
        // 0.8 in the next step.
        new SoundSettings().update(true, 40, false, 50, 300f);
        AudioManager audio = AudioManager.getInstance();
        audio.attach(new GameContext(null));

        audio.follow(helicopter, ear);
        AudioNode rotor = audio.getRotor().getNode();
        assertEquals(0.4f, rotor.getVolume(), 1e-6f);

        new SoundSettings().update(true, 80, false, 50, 300f);
        // applySettings rereads the stored settings, and the next follow passes the new volume to
        // the same rotor node that was fetched above.
        audio.applySettings();
        audio.follow(helicopter, ear);
        assertEquals(0.8f, rotor.getVolume(), 1e-6f);
    }

    @Test
    public void rotorSlowsDownAndQuietens() {
        new SoundSettings().update(true, 80, false, 50, 300f);
        AudioManager audio = AudioManager.getInstance();
        audio.attach(new GameContext(null));
        // The throttle is set to 0.75 and the model is then reset, so follow sees the model's
        // state with that throttle.
        helicopter.getModel().setInput(InputChannel.THROTTLE, 0.75f);
        helicopter.getModel().reset();

        audio.follow(helicopter, ear);
        AudioNode rotor = audio.getRotor().getNode();
        // The expected volume, 0.6, equals the 80 percent setting times 0.75, and the expected
        // pitch equals the throttle's 0.75.
        assertEquals(0.6f, rotor.getVolume(), 1e-5f);
        assertEquals(0.75f, rotor.getPitch(), 1e-5f);
    }
}
