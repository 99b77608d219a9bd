/*
 * Stand-in for the openmali library's org.openmali.FastMath, which no registry serves:
 * only the float helpers the simulator calls.
 */
package org.openmali;

import java.util.Random;

public final class FastMath {

    private static final Random RANDOM = new Random();

    private FastMath() {
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static float sin(float angle) {
        return (float) Math.sin(angle);
    }

    public static float cos(float angle) {
        return (float) Math.cos(angle);
    }

    public static float atan(float value) {
        return (float) Math.atan(value);
    }

    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /** A random value in [min, max). */
    public static float randomFloat(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }
}
