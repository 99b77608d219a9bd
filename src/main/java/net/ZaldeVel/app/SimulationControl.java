package net.ZaldeVel.app;

import net.ZaldeVel.engine.TaskScheduler;

/**
 * Stops and restarts the simulation clock: for the user's pause and while a modal dialog or popup
 * is open. The two reasons are kept apart, so closing a dialog does not end the user's pause.
 */
public final class SimulationControl {

    private static SimulationControl instance;

    private boolean paused;

    private boolean modal;

    private boolean stopped;

    private SimulationControl() {
    }

    public static synchronized SimulationControl getInstance() {
        if (instance == null) {
            instance = new SimulationControl();
        }
        return instance;
    }

    public void pause() {
        paused = true;
        apply();
    }

    public void resume() {
        paused = false;
        apply();
    }

    /** A modal dialog or popup opens: the simulation waits for it. */
    public void enterModal() {
        modal = true;
        apply();
    }

    public void exitModal() {
        modal = false;
        apply();
    }

    public boolean isModal() {
        return modal;
    }

    public boolean isPaused() {
        return paused;
    }

    /** While a scene or flight loads the simulation stands still. */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
        apply();
    }

    private void apply() {
        TaskScheduler.getInstance().setPaused(paused || modal || stopped);
    }
}
