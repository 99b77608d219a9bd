package net.ZaldeVel.game;

import java.util.Vector;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;

/**
 * Keeps the game that the overlays (the HUD displays and the other helpers drawn over the scene)
 * draw into, and the overlays themselves. Once all of them are set up, initOverlays hands them to
 * TaskScheduler, which runs those that are tasks with the frames.
 */
public final class OverlayManager {

    private static OverlayManager instance;

    private final Vector<Object> overlays = new Vector<Object>();

    private GameContext game;

    private OverlayManager() {
    }

    public static synchronized OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    public void attach(GameContext game) {
        this.game = game;
    }

    /** The game the overlays draw into. */
    public GameContext getGame() {
        return game;
    }

    public void addOverlay(Object overlay) {
        overlays.add(overlay);
    }

    /** Starts the overlays added so far. */
    public void initOverlays() {
        for (Object overlay : overlays) {
            TaskScheduler.getInstance().add(overlay);
        }
    }
}
