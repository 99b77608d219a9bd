package net.ZaldeVel.model.effects;

import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.app.GameContext;

/**
 * Draws the effects that cover the whole screen: a black veil over the scene whose opacity the
 * fade effects change from frame to frame. Used on the render thread.
 */
public final class EffectRenderer {

    private static EffectRenderer instance;

    private GameContext game;

    private Geometry veil;

    private float opacity;

    private EffectRenderer() {
    }

    public static synchronized EffectRenderer getInstance() {
        if (instance == null) {
            instance = new EffectRenderer();
        }
        return instance;
    }

    public void attach(GameContext game) {
        this.game = game;
    }

    public float getVeilOpacity() {
        return opacity;
    }

    /**
     * Sets the veil's opacity, 0 to 1. The veil is laid over the screen when it becomes visible and
     * taken away at 0.
     */
    public void setVeilOpacity(float opacity) {
        this.opacity = opacity;
        if (opacity <= 0.0f) {
            if (veil != null) {
                veil.removeFromParent();
                veil = null;
            }
            return;
        }
        if (veil == null) {
            Material material = new Material(game.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            material.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
            veil = new Geometry("Veil", new Quad(game.getCamera().getWidth(), game.getCamera().getHeight()));
            veil.setMaterial(material);
            // behind the HUD displays, which lie at -1
            veil.setLocalTranslation(0.0f, 0.0f, -2.0f);
            game.getHudNode().attachChild(veil);
        }
        veil.getMaterial().setColor("Color", new ColorRGBA(0.0f, 0.0f, 0.0f, opacity));
    }
}
