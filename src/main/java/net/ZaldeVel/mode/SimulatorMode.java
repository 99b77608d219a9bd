package net.ZaldeVel.mode;

/**
 * What the simulator is doing as a whole: flying alone, playing a recording, serving or joining a
 * multiplayer session, or running a training with its own objects.
 */
public enum SimulatorMode {
    DEFAULT,
    VIDEO,
    ONLINE_SERVER,
    ONLINE_CLIENT,
    TRAINING_WITH_OBJECTS
}
