package net.ZaldeVel.mode;

/**
 * Told by ModeManager whenever the simulator's mode changes.
 */
public interface ModeListener {

    void onModeChanged(SimulatorMode mode);
}
