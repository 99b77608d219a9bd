package net.ZaldeVel.game;

import net.ZaldeVel.app.GameContext;

/**
 * The traffic of the scene, the aircraft other than the player's. It is attached to the game
 * context at start; nothing asks it for more yet.
 */
public final class TrafficManager {

    private static TrafficManager instance;

    private GameContext game;

    private TrafficManager() {
    }

    public static synchronized TrafficManager getInstance() {
        if (instance == null) {
            instance = new TrafficManager();
        }
        return instance;
    }

    public void attach(GameContext game) {
        this.game = game;
    }
}
