package net.ZaldeVel.game;

import com.jme3.light.Light;
import com.jme3.math.ColorRGBA;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ConfigStore;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.sky.Airport;

/**
 * The scene of the game: the airport it shows, its lightness, which sets the lights of the scene
 * node, and its shadows, which follow the shadow settings from the first frame on.
 */
public final class SceneManager {

    private static SceneManager instance;

    private GameContext game;

    private Airport scene;

    private int lightness;

    private SceneManager() {
    }

    public static synchronized SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    /** Takes the stored lightness and has the shadows follow their settings. */
    public void attach(GameContext game) {
        this.game = game;
        lightness = new ConfigStore().getLightness();
        TaskScheduler.getInstance().add(new ShadowManager(game));
    }

    /** The airport of the scene, whose name is its kind of scenery (such as "Scene3D"), or null. */
    public Airport getScene() {
        return scene;
    }

    /** Told by the airport loader which airport the scene now shows. */
    public void setScene(Airport scene) {
        this.scene = scene;
    }

    /** The lightness of the scene in percent, 0 to 120. */
    public int getLightness() {
        return lightness;
    }

    /**
     * Sets the lightness in percent, 0 to 120: every light of the scene node shines white at that
     * share of full strength.
     */
    public void setLightness(int lightness) {
        this.lightness = Math.max(0, Math.min(120, lightness));
        float strength = 0.01f * this.lightness;
        for (Light light : game.getScene().getLocalLightList()) {
            light.setColor(new ColorRGBA(strength, strength, strength, 1f));
        }
        // The sky takes the lightness too.
        if (game.getSkyBox() != null) {
            game.enqueue(new Runnable() {
                public void run() {
                    game.refreshSky();
                }
            });
        }
    }
}
