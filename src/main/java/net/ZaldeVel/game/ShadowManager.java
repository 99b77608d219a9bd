package net.ZaldeVel.game;

import com.jme3.light.DirectionalLight;
import com.jme3.light.Light;
import com.jme3.renderer.queue.RenderQueue.ShadowMode;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.shadow.DirectionalLightShadowRenderer;
import com.jme3.shadow.EdgeFilteringMode;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.SettingsStore;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.sky.SceneObject;

/**
 * The shadows of the scene. Four times a second it applies the shadow settings: once the scene
 * has a sun (a directional light of the scene node) a shadow renderer for it is added to the main
 * view, with the settings' lambda, intensity and edge filter, and the helicopters (and their
 * rotors), boxes, balls, pylons and ropes of the scene cast and receive shadows as the settings
 * say.
 */
public final class ShadowManager extends PeriodicTask {

    private static final int SHADOW_MAP_SIZE = 2048;

    private static final int SPLITS = 3;

    private final GameContext game;

    private DirectionalLightShadowRenderer renderer;

    ShadowManager(GameContext game) {
        super(250000000L);
        this.game = game;
    }

    @Override
    public void update(long time) {
        Node scene = game.getScene();
        DirectionalLight sun = null;
        for (Light light : scene.getLocalLightList()) {
            if (light instanceof DirectionalLight) {
                sun = (DirectionalLight) light;
            }
        }
        if (sun == null) {
            return;
        }
        if (renderer == null) {
            renderer = new DirectionalLightShadowRenderer(game.getAssetManager(), SHADOW_MAP_SIZE, SPLITS);
            game.getViewPort().addProcessor(renderer);
        }
        renderer.setLight(sun);
        apply(renderer, SettingsStore.getInstance(), scene);
    }

    /** Sets the renderer's parameters and the shadow modes of the objects in the scene from the store. */
    static void apply(DirectionalLightShadowRenderer renderer, SettingsStore store, Node scene) {
        renderer.setLambda(store.getShadowLambda());
        renderer.setShadowIntensity(store.getShadowIntensity());
        // the dialog offers the filters in the order of EdgeFilteringMode
        renderer.setEdgeFilteringMode(EdgeFilteringMode.values()[store.getShadowFilter()]);
        for (Spatial child : scene.getChildren()) {
            if (child instanceof SceneObject) {
                String type = ((SceneObject) child).getType();
                if (type.equals("Helicopter")) {
                    child.setShadowMode(toMode(store.isHeliCastShadow(), store.isHeliReceiveShadow()));
                    Spatial rotor = ((Node) child).getChild("Rotor");
                    if (rotor != null) {
                        rotor.setShadowMode(toMode(store.isRotorCastShadow(), store.isRotorReceiveShadow()));
                    }
                } else if (type.equals("Box") || type.equals("DynamicBox")) {
                    child.setShadowMode(toMode(store.isBoxCastShadow(), store.isBoxReceiveShadow()));
                } else if (type.equals("DynamicBall")) {
                    child.setShadowMode(toMode(store.isBallCastShadow(), store.isBallReceiveShadow()));
                } else if (type.equals("Pylon")) {
                    child.setShadowMode(toMode(store.isPylonCastShadow(), store.isPylonReceiveShadow()));
                }
            } else if ("Rope".equals(child.getName())) {
                child.setShadowMode(toMode(store.isLineCastShadow(), false));
            }
        }
    }

    /** The shadow mode of a spatial that casts and/or receives shadows. */
    public static ShadowMode toMode(boolean cast, boolean receive) {
        if (cast) {
            return receive ? ShadowMode.CastAndReceive : ShadowMode.Cast;
        }
        return receive ? ShadowMode.Receive : ShadowMode.Off;
    }
}
