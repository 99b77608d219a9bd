package net.ZaldeVel.menu;

import static org.junit.Assert.assertEquals;

import java.io.File;

import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.app.CameraControl;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.sky.Helicopter;

public class ViewListenerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theChosenViewPlacesTheHelicopterLowerOnScreen() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        GameContext game = new GameContext(null) {
            {
                cam = new Camera(800, 600);
            }
        };
        Helicopter heli = new Helicopter(folder.getRoot() + File.separator + "Heli.xml", false, false);
        game.getScene().attachChild(heli);
        heli.getModel().setPosition(0f, 1f, 10f);
        game.getCamera().setLocation(new Vector3f(0f, 1f, 0f));
        CameraControl.getInstance().attach(game);

        // choosing "Lower" while "Centre" was ticked: the menu reports the new item, then the old one
        ViewListener listener = new ViewListener(null);
        listener.onItemActivated(2);
        listener.onItemDeselected(0);
        CameraControl.getInstance().update(0L);
        CameraControl.getInstance().update(0L);

        // two thirds of the way from the middle of the 600 pixel high view to its bottom edge
        assertEquals(100f, game.getCamera().getScreenCoordinates(heli.getWorldTranslation()).y, 1f);
    }
}
