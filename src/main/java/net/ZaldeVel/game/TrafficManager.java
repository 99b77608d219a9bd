package net.ZaldeVel.game;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.sky.Helicopter;

/**
 * The aircraft of the scene: the player's, and the others while online.
 */
public final class TrafficManager {

    private static TrafficManager instance;

    private GameContext game;

    private boolean online;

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

    /** The player's helicopter. */
    public Helicopter getActiveVehicle() {
        return game.getPlayerHelicopter();
    }

    /** Set while the program hosts or joins a multiplayer session. */
    public void setOnline(boolean online) {
        this.online = online;
    }
}
