package net.ZaldeVel.util;

import org.openmali.vecmath2.Tuple3f;

/**
 * Geometry helpers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /** The area of the triangle p1 p2 p3: half the length of the cross product of two edges. */
    public static double triangleArea(Tuple3f p1, Tuple3f p2, Tuple3f p3) {
        double ax = p2.getX() - p1.getX();
        double ay = p2.getY() - p1.getY();
        double az = p2.getZ() - p1.getZ();
        double bx = p3.getX() - p1.getX();
        double by = p3.getY() - p1.getY();
        double bz = p3.getZ() - p1.getZ();
        double cx = ay * bz - az * by;
        double cy = az * bx - ax * bz;
        double cz = ax * by - ay * bx;
        return 0.5 * Math.sqrt(cx * cx + cy * cy + cz * cz);
    }
}
