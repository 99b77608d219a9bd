package net.ZaldeVel.terrain;

/**
 * The six sides of the sky cube, named by the axis and direction they face from the centre.
 */
public enum SkySide {
    X_PLUS,
    X_MINUS,
    Y_PLUS,
    Y_MINUS,
    Z_PLUS,
    Z_MINUS
}
