/*
 * Five categories; ordinal() runs from 0 for HELICOPTER to 4 for FLIGHT.
 */
package net.ZaldeVel.nifty;

public enum ObjectCategory {
    HELICOPTER,
    AIRPORT,
    SCENE,
    UTILITY,
    FLIGHT
}
