package net.ZaldeVel.mode;

import java.util.Vector;

/**
 * Holds the simulator's current mode and tells the registered listeners when it changes.
 */
public final class ModeManager {

    private static ModeManager instance;

    private final Vector<ModeListener> listeners = new Vector<ModeListener>();

    private SimulatorMode mode = SimulatorMode.DEFAULT;

    private ModeManager() {
    }

    public static synchronized ModeManager getInstance() {
        if (instance == null) {
            instance = new ModeManager();
        }
        return instance;
    }

    public void addListener(ModeListener listener) {
        listeners.add(listener);
    }

    public SimulatorMode getMode() {
        return mode;
    }

    public void setMode(SimulatorMode mode) {
        this.mode = mode;
        for (ModeListener listener : new Vector<ModeListener>(listeners)) {
            listener.onModeChanged(mode);
        }
    }

    /** Leaves the given mode for DEFAULT; does nothing when another mode is current. */
    public void exitMode(SimulatorMode mode) {
        if (this.mode == mode) {
            setMode(SimulatorMode.DEFAULT);
        }
    }
}
