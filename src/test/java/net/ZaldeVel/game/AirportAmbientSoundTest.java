/*
 * Checks that loading an airport whose settings file names an AmbientSoundFile replaces the
 * default ambient sound. The test builds a throwaway data folder, found through the helix.data
 * system property, that holds view settings with the ambient sound switched on, a 0.1 s default
 * ambient wave and a 0.3 s airport wave. The two sounds are then told apart only by the duration
 * of the audio data on the ambient node. AudioManager is a singleton attached to a GameContext,
 * and the durations are read after a follow call, before and after the airport is loaded.
 */
package net.ZaldeVel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.settings.SoundSettings;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AirportAmbientSoundTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDataFolder() {
        // Clearing the property keeps later tests from resolving their data paths into this test's
        // temporary folder, which JUnit deletes.
        System.clearProperty("helix.data");
    }

    /** Writes the given number of seconds of mono silence as a wave file. */
    private static void silence(File file, float seconds) throws Exception {
        // 22050 Hz, 16-bit, mono, signed, little-endian PCM, so each frame is two bytes, which is
        // why the stream below holds 2 * frames zero bytes.
        AudioFormat format = new AudioFormat(22050f, 16, 1, true, false);
        // For example, 0.1 s gives 2205 frames, or 4410 bytes of silence, and 0.3 s gives 6615
        // frames.
        int frames = Math.round(22050f * seconds);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2 * frames]), format, frames),
                AudioFileFormat.Type.WAVE, file);
    }

    @Test
    public void anAirportWithItsOwnAmbientSoundPlaysItInsteadOfTheDefault() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        // the global setting for the ambient sound is on
        File settings = new File(folder.getRoot(), "settings");
        settings.mkdirs();
        Files.write(new File(settings, "ViewSettings.xml").toPath(),
                "<Settings><UseAmbientSound>true</UseAmbientSound></Settings>".getBytes(StandardCharsets.UTF_8));
        // The default ambient file sits at the root of the data folder under the name AudioManager
        // itself uses.
        silence(new File(folder.getRoot(), AudioManager.AMBIENT_SOUND), 0.1f);
        File airport = new File(folder.getRoot(), "airports/Scene3D/Meadow");
        airport.mkdirs();
        silence(new File(airport, "birds.wav"), 0.3f);
        // Besides the ambient file, which is named relative to the airport's folder, the airport
        // settings give a light direction, a start position and a ground height.
        Files.write(new File(airport, "Meadow.xml").toPath(), ("<Settings><LightDir>0,-1,0</LightDir>"
                + "<StartPosition>0,0,-5</StartPosition><HeightOfGround>0</HeightOfGround>"
                + "<AmbientSoundFile>birds.wav</AmbientSoundFile></Settings>").getBytes(StandardCharsets.UTF_8));
        // Assets are registered only after helix.data has been set and the files have been
        // written.
        Paths.registerAssets(new DesktopAssetManager(true));
        new SoundSettings().update(false, 80, true, 50, 300f);
        // The anonymous subclass sets the protected cam field to a 640 x 480 camera in its
        // initializer block, so the context has a camera without a running application.
        GameContext game = new GameContext(null) {
            {
                cam = new Camera(640, 480);
            }
        };
        AudioManager audio = AudioManager.getInstance();
        audio.attach(game);
        Vector3f ear = new Vector3f();

        // No helicopter is passed and no airport is loaded yet, so the ambient node must hold the
        // 0.1 s default sound.
        audio.follow(null, ear);
        assertEquals(0.1f, audio.getAmbient().getNode().getAudioData().getDuration(), 0.01f);

        // The airport is named by its folder path followed by the settings file name without .xml,
        // and loadAirport reports success as true.
        assertTrue(game.loadAirport("Scene3D/Meadow/Meadow", "Scene3D", null, 80, false));
        audio.follow(null, ear);
        assertEquals(0.3f, audio.getAmbient().getNode().getAudioData().getDuration(), 0.01f);
    }
}
