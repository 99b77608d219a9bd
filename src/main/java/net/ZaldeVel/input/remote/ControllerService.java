package net.ZaldeVel.input.remote;

import com.jme3.math.Vector2f;
import com.jme3.renderer.Camera;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;

/**
 * Flying with the mouse pointer (View › Show pointer): while the service runs the pointer is shown
 * and its place in the window steers the player's helicopter, aileron from the left edge (-1) to
 * the right (1) and elevator from the bottom (-1) to the top (1). It runs after the controller
 * input each frame, so the pointer takes these two channels over from the controller's axes.
 */
public final class ControllerService extends PeriodicTask {
    private static ControllerService instance;

    private GameContext game;
    private boolean running;

    private ControllerService() {
        super(0L);
    }

    public static synchronized ControllerService getInstance() {
        if (instance == null) {
            instance = new ControllerService();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(GameContext game) {
        this.game = game;
        running = true;
        game.getInputManager().setCursorVisible(true);
        TaskScheduler.getInstance().add(this);
    }

    public void stop() {
        running = false;
        TaskScheduler.getInstance().remove(this);
    }

    @Override
    public void update(long time) {
        Helicopter helicopter = game.getPlayerHelicopter();
        if (helicopter == null) {
            return;
        }
        Vector2f pointer = game.getInputManager().getCursorPosition();
        Camera camera = game.getCamera();
        helicopter.getModel().setInput(InputChannel.ROLL, toStick(pointer.x, camera.getWidth()));
        helicopter.getModel().setInput(InputChannel.NICK, toStick(pointer.y, camera.getHeight()));
    }

    /** A pixel position across the given size as a stick position, -1 to 1. */
    private static float toStick(float position, int size) {
        return Math.max(-1.0F, Math.min(1.0F, 2.0F * position / size - 1.0F));
    }
}
