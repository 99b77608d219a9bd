package net.ZaldeVel.geometry.surface;

/**
 * A distortion of one coordinate.
 */
public interface Warp {

    float apply(float value);
}
