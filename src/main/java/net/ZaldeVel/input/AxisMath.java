package net.ZaldeVel.input;

/**
 * Maps a raw axis reading to the stick value: center gives 0 and each side is scaled on its own,
 * so that the calibrated end of each side gives 1 or -1. Readings beyond an end are not clamped.
 */
public final class AxisMath {

    private AxisMath() {
    }

    /**
     * The offset from center times the scale of its side. For example, center 0.1, positive scale
     * 1.25 and value 0.5 give 0.5; a side with scale 0 always gives 0.
     */
    public static float normalize(float value, float positiveScale, float negativeScale, float center) {
        float offset = value - center;
        if (offset > 0.0F) {
            return offset * positiveScale;
        }
        return offset * negativeScale;
    }

    /**
     * The same mapping given by the readings at the ends: min gives -1, center 0 and max 1. For
     * example, min -1, center 0, max 0.5 and value 0.75 give 1.5.
     */
    public static float compute(float value, float min, float max, float center) {
        if (value > center) {
            return (value - center) / (max - center);
        }
        return (value - center) / (center - min);
    }
}
