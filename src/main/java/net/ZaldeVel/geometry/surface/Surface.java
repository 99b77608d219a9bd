package net.ZaldeVel.geometry.surface;

/**
 * A surface given by a value field; BlendedIntersector looks for where the weighted sum of two
 * fields changes sign.
 */
public interface Surface {

    /** The axis parameter of the surface point for the given coordinates. */
    float locate(float y, float warpedY, float blendingT, AxisMapping mapping, int axis);

    float evaluate(float x, float t, float y);
}
