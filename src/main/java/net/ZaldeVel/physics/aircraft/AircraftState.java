package net.ZaldeVel.physics.aircraft;

/**
 * What an aircraft's flight model tells about its main rotor: the blade pitch, the rotor speed
 * and the thrust.
 */
public interface AircraftState {

    /** The collective blade pitch in degrees. */
    float getPitch();

    /** The rotor speed in revolutions per minute. */
    float getRpm();

    /** The rotor thrust in newtons. */
    float getThrust();
}
