package net.ZaldeVel.airport.dialog;

/**
 * What a SaveDialog saves: a recorded flight, a scene, or stick curves.
 */
public enum FlightType {
    FLIGHT,
    SCENE,
    STICK_CURVE
}
