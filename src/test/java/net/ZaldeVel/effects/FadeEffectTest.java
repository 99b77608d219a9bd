/*
 * Checks that the fade effects draw a veil on the HUD node whose alpha moves toward the requested
 * opacity, and that a fade-out removes the veil when it finishes. Screen gives a GameContext an
 * 800 by 600 camera and a desktop asset manager without starting it. Before each test
 * EffectRenderer is attached to a new Screen with the veil opacity set to zero.
 */
package net.ZaldeVel.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.system.JmeSystem;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.effects.EffectRenderer;

import org.junit.Before;
import org.junit.Test;

public class FadeEffectTest {

    /**
     * Scheduler times here are in nanoseconds, so 250 * MS is 250 ms.
     */
    private static final long MS = 1000000L;

    private static final class Screen extends GameContext {
        Screen() {
            super(null);
            cam = new Camera(800, 600);
            // The asset manager is built from jME's desktop configuration on the classpath, so
            // materials can be made without a running application.
            assetManager = JmeSystem.newAssetManager(
                    Thread.currentThread().getContextClassLoader().getResource("com/jme3/asset/Desktop.cfg"));
        }
    }

    private Screen screen;

    @Before
    public void setUp() {
        screen = new Screen();
        EffectRenderer.getInstance().attach(screen);
        // EffectRenderer is a singleton; resetting the opacity keeps one test's veil from carrying
        // into the next.
        EffectRenderer.getInstance().setVeilOpacity(0.0f);
    }

    private Geometry veil() {
        return (Geometry) screen.getHudNode().getChild("Veil");
    }

    private float veilAlpha() {
        Material material = veil().getMaterial();
        // The veil's alpha is read from the Color parameter of its material.
        return ((ColorRGBA) material.getParam("Color").getValue()).a;
    }

    @Test
    public void fadingInDarkensTheScreenToTheAskedOpacity() {
        FadeInEffect fade = new FadeInEffect(30.0f);
        // As theFadeStartsByItself shows, a new effect runs from the scheduler; removing it lets
        // the test step it alone.
        TaskScheduler.getInstance().remove(fade);

        assertFalse(fade.update(250 * MS));
        // After 250 ms the veil is at 0.15, half of the 0.3 requested by 30; a bound centre of 400
        // gives a veil 800 wide, the camera width.
        assertEquals(0.15f, veilAlpha(), 1e-4f);
        assertEquals(800.0f, veil().getModelBound().getCenter().x * 2, 1e-3f);

        // update returns true once the fade has finished, with the veil at the full 0.3.
        assertTrue(fade.update(300 * MS));
        assertEquals(0.3f, veilAlpha(), 1e-4f);
    }

    @Test
    public void fadingOutTakesTheVeilAway() {
        EffectRenderer.getInstance().setVeilOpacity(0.3f);
        FadeOutEffect fade = new FadeOutEffect(720);
        TaskScheduler.getInstance().remove(fade);

        // Starting from 0.3, the fade-out built with 720 is at half, 0.15, after 360 ms.
        assertFalse(fade.update(360 * MS));
        assertEquals(0.15f, veilAlpha(), 1e-4f);

        // When the fade-out finishes, the veil leaves the HUD node and the stored opacity is back
        // to zero.
        assertTrue(fade.update(400 * MS));
        assertNull(veil());
        assertEquals(0.0f, EffectRenderer.getInstance().getVeilOpacity(), 0.0f);
    }

    @Test
    public void theFadeStartsByItself() {
        EffectRenderer.getInstance().setVeilOpacity(0.0f);
        // Unpauses the shared scheduler so that its update runs the effect.
        TaskScheduler.getInstance().setPaused(false);
        new FadeInEffect(50.0f);

        TaskScheduler.getInstance().update(600 * MS);

        assertNotNull(veil());
        // A single 600 ms scheduler step takes FadeInEffect(50) to its full 0.5.
        assertEquals(0.5f, veilAlpha(), 1e-4f);
    }
}
