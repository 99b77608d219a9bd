package net.ZaldeVel.replay;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import net.ZaldeVel.scene.InputChannel;

/**
 * A model that a flight recording is taken from and that a recording moves: the flight recorder
 * reads its orientation and control inputs, and a replay puts it into the recorded states one
 * after the other.
 */
public interface ReplayTarget {

    /** The orientation as a new quaternion. */
    Quaternion getRotation();

    /** The control input of the channel: -1 to 1, the throttle 0 to 1. */
    float getInput(InputChannel channel);

    void setInput(InputChannel channel, float value);

    /**
     * Puts the model at a recorded location and orientation with the recorded rotor state, in
     * the units AircraftState and RotorState report: blade pitch in degrees, rotor speed in rpm,
     * thrust in newtons, the flow through the rotor in rotor axes (m/s) and the vortex ring state
     * in percent.
     */
    void replay(Vector3f location, Quaternion rotation, float pitch, float rpm, float thrust, Vector3f localFlow,
            float vortexRing);
}
