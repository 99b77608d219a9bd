package net.ZaldeVel.joystick.gui;

/**
 * Calibration of one stick axis: the device component it reads, its center reading, the scale of
 * each side of the center and whether the axis is inverted. Min and max are the readings that the
 * scales map to -1 and 1.
 */
public final class AxisCurve {
    private final int componentIndex;
    private final float center;
    private float positiveScale;
    private float negativeScale;
    private final boolean inverted;

    public AxisCurve(int componentIndex, float center, float positiveScale, float negativeScale, boolean inverted) {
        this.componentIndex = componentIndex;
        this.center = center;
        this.positiveScale = positiveScale;
        this.negativeScale = negativeScale;
        this.inverted = inverted;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public float getCenter() {
        return center;
    }

    public boolean isInverted() {
        return inverted;
    }

    public float getPositiveScale() {
        return positiveScale;
    }

    public void setPositiveScale(float positiveScale) {
        this.positiveScale = positiveScale;
    }

    public float getNegativeScale() {
        return negativeScale;
    }

    public void setNegativeScale(float negativeScale) {
        this.negativeScale = negativeScale;
    }

    /** center + 1 / positive scale; infinite while that side is uncalibrated (scale 0). */
    public float getMax() {
        return center + 1.0F / positiveScale;
    }

    /** center - 1 / negative scale; infinite while that side is uncalibrated (scale 0). */
    public float getMin() {
        return center - 1.0F / negativeScale;
    }
}
