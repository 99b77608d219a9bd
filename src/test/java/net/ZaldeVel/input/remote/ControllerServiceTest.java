/*
 * Checks that ControllerService turns the mouse pointer into cyclic input: a pointer at the right
 * edge, halfway up, must tilt an airborne helicopter within 20 scheduler steps. The game context
 * gets an 800×600 camera and an InputManager over jME's dummy mouse and key input. The helicopter
 * is put 20 units up with collective 0.42 and added to the PhysicsWorld by hand before the service
 * starts.
 */
package net.ZaldeVel.input.remote;

import static org.junit.Assert.assertTrue;

import java.io.File;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.input.InputManager;
import com.jme3.input.dummy.DummyKeyInput;
import com.jme3.input.dummy.DummyMouseInput;
import com.jme3.input.event.MouseMotionEvent;
import com.jme3.renderer.Camera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.input.ChannelAssignment;
import net.ZaldeVel.input.ControllerInput;
import net.ZaldeVel.input.InputDevice;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;

public class ControllerServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theShownPointerFliesRollAndNick() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        Paths.registerAssets(new DesktopAssetManager(true));
        GameContext game = new GameContext(null) {
            {
                cam = new Camera(800, 600);
                DummyMouseInput mouse = new DummyMouseInput();
                DummyKeyInput keys = new DummyKeyInput();
                mouse.initialize();
                keys.initialize();
                // The instance initializer runs after the GameContext constructor; the
                // InputManager gets no joystick or touch input.
                inputManager = new InputManager(mouse, keys, null, null);
            }
        };
        // the controller input starts with the game, the physics world with the first helicopter
        ControllerInput input = ControllerInput.getInstance();
        input.setDevice(new InputDevice(null));
        input.setAssignment(new ChannelAssignment());
        input.attach(game);
        Helicopter helicopter = new Helicopter(new File(folder.getRoot(), "heli.j3o").getPath(), false, false);
        game.getScene().attachChild(helicopter);
        ObjectModel model = helicopter.getModel();
        model.setPosition(0f, 20f, 0f);
        model.setInput(InputChannel.COLLECTIVE, 0.42f);
        PhysicsWorld.getInstance().addBody(model);
        ControllerService.getInstance().start(game);

        // the pointer at the right edge, halfway up: full roll, no nick
        game.getInputManager().onMouseMotionEvent(new MouseMotionEvent(800, 300, 0, 0, 0, 0));
        // InputManager queues raw events and hands them to its listeners only in update.
        game.getInputManager().update(0.01f);
        for (int i = 0; i < 20; i++) {
            TaskScheduler.getInstance().update(10000000L);
        }

        // Column 1 is the model's up axis in world space; a y under 0.95 means the axis leans more
        // than about 18 degrees from vertical.
        assertTrue(model.getRotation().getRotationColumn(1).y < 0.95f);
    }
}
