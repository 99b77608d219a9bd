/*
 * Tests the shared CameraControl: how zoom and auto zoom set the view angle within its minimum and
 * maximum, and how a held arrow key moves the camera. The second test attaches an anonymous
 * GameContext with an 800 by 600 camera and drives update with timestamps in nanoseconds.
 */
package net.ZaldeVel.app;

import static org.junit.Assert.assertEquals;

import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CameraControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTempData() {
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @Test
    public void zoomAndAutoZoomSetTheViewAngleWithinItsLimits() {
        CameraControl camera = CameraControl.getInstance();
        camera.setViewAngles(40.0F, 5.0F, 60.0F);
        camera.setAutoZoom(true, 1.0F, 20.0F, false);
        // Zoom 1 narrows the 40 degree angle by a factor of 1.1, to about 36.36.
        assertEquals(40.0F / 1.1F, camera.getViewAngle(1.0F, 0.0F), 1e-4F);
        // at factor 1 twice the reference distance halves the angle
        assertEquals(20.0F, camera.getViewAngle(0.0F, 40.0F), 1e-4F);
        // Nearer than the reference distance 20, without inner the angle stays at 40.
        assertEquals(40.0F, camera.getViewAngle(0.0F, 10.0F), 1e-4F);
        // At 1000 the scaled angle, 40 times 20/1000 = 0.8, is held at the minimum 5.
        assertEquals(5.0F, camera.getViewAngle(0.0F, 1000.0F), 1e-4F);

        camera.setAutoZoom(true, 1.0F, 20.0F, true);
        // inner widens it nearer than the reference, up to the maximum
        assertEquals(60.0F, camera.getViewAngle(0.0F, 10.0F), 1e-4F);
    }

    @Test
    public void aHeldArrowKeyMovesTheCamera() {
        GameContext game = new GameContext(null) {
            {
                cam = new Camera(800, 600);
            }
        };
        CameraControl camera = CameraControl.getInstance();
        camera.attach(game);
        ActionInputHandler keys = new ActionInputHandler(game);
        keys.onAction("left", true, 0.0F);
        // The key is held between the updates at 0 and 1e9 ns, one second, and released before the
        // update at 2e9 ns.
        camera.update(0L);
        camera.update(1000000000L);
        keys.onAction("left", false, 0.0F);
        camera.update(2000000000L);

        // two meters to the camera's left in the second the key was held
        assertEquals(0.0F, game.getCamera().getLocation().distance(new Vector3f(2.0F, 0.0F, 0.0F)), 1e-4F);
    }
}
