package net.ZaldeVel.ui;

/**
 * An object of the scene whose motion can be put back to rest after a training has moved it to a
 * new pose.
 */
public interface ResettableMotion {

    void resetMotion();
}
