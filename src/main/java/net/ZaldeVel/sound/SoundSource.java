package net.ZaldeVel.sound;

import com.jme3.audio.AudioData;
import com.jme3.audio.AudioKey;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioSource;

import java.io.File;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.platform.Paths;

/**
 * A sound of the scene that plays over and over from a point: a sound file of the data folder,
 * loaded through the asset manager as a buffer or a stream. Its position, volume and pitch are
 * set from the render thread, and update hands them to the audio renderer.
 */
public final class SoundSource {

    private final GameContext game;

    private final AudioNode node;

    /**
     * The sound in the file at path, which lies in the data folder, played at the given volume
     * (1 is the file's own loudness) and pitch (0.5 to 2), heard in full up to refDistance metres
     * and fading no further beyond maxDistance.
     */
    public SoundSource(GameContext game, String path, boolean stream, boolean streamCache, float volume,
            float pitch, float refDistance, float maxDistance) {
        this.game = game;
        String name = new File(path).getAbsolutePath().substring(Paths.getDataPath().length())
                .replace(File.separatorChar, '/');
        AudioKey key = new AudioKey(name, stream, streamCache);
        AudioData data = Paths.getAssetManager().loadAudio(key);
        node = new AudioNode(data, key);
        node.setLooping(true);
        // the audio renderer places mono sounds only
        node.setPositional(data.getChannels() == 1);
        node.setVolume(volume);
        node.setPitch(pitch);
        node.setRefDistance(refDistance);
        node.setMaxDistance(maxDistance);
    }

    /** Moves the sound to x, y, z. */
    public void setPosition(float[] coords) {
        node.setLocalTranslation(coords[0], coords[1], coords[2]);
    }

    public void setVolume(float volume) {
        node.setVolume(volume);
    }

    /** Sets the pitch, 0.5 to 2. */
    public void setPitch(float pitch) {
        node.setPitch(pitch);
    }

    /** The node that plays the sound. */
    public AudioNode getNode() {
        return node;
    }

    /**
     * Hands the position to the audio renderer and starts the sound if it is not playing. Without
     * an audio renderer the sound keeps its settings and stays silent.
     */
    public void update() {
        node.updateGeometricState();
        if (game.getAudioRenderer() != null && node.getStatus() != AudioSource.Status.Playing) {
            node.play();
        }
    }

    /** Stops the sound; the next update starts it again. */
    public void stop() {
        if (node.getStatus() != AudioSource.Status.Stopped) {
            node.stop();
        }
    }
}
