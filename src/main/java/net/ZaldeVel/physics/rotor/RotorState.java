package net.ZaldeVel.physics.rotor;

import org.openmali.vecmath2.Vector3f;

/**
 * The air flow at a rotor: the flow through the rotor disc and how far the rotor is in its own
 * downwash (the vortex ring state).
 */
public interface RotorState {

    /** The velocity of the air through the rotor disc in rotor axes (y along the rotor shaft), m/s. */
    Vector3f getLocalFlow();

    /** How far the rotor is in the vortex ring state, 0 to 100 percent. */
    int getVortexRingState();
}
