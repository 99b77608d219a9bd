package net.ZaldeVel.runtime;

/**
 * Knows whether the application is paused because its window lost the focus.
 */
public final class PauseManager {

    private static PauseManager instance;

    private boolean paused;

    private PauseManager() {
    }

    public static synchronized PauseManager getInstance() {
        if (instance == null) {
            instance = new PauseManager();
        }
        return instance;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
