package net.ZaldeVel.geometry.surface;

/**
 * Maps a parameter found on a surface to a position and a time scale along one axis.
 */
public interface AxisMapping {

    float scale(float t, int axis);

    float position(float t, int axis);
}
