package net.ZaldeVel.input.profile;

/**
 * The stick curve settings of a controller profile. Axes 1 to 3 have three parameters each, in
 * percent (the curve dialog shows them as expo, rate and deadband); axes 4 and 5 have a 5-point
 * curve in percent from stick -100% to +100%.
 */
public final class AxisMapping {
    private int axis1First, axis1Second, axis1Third;
    private int axis2First, axis2Second, axis2Third;
    private int axis3First, axis3Second, axis3Third;
    private int[] axis4Value;
    private int[] axis5Value;

    /** Sets every value at once, axis 2 before axis 1 and 3. */
    public void setValues(int axis2First, int axis2Second, int axis2Third, int axis1First, int axis1Second,
            int axis1Third, int axis3First, int axis3Second, int axis3Third, int[] axis4Value, int[] axis5Value) {
        this.axis2First = axis2First;
        this.axis2Second = axis2Second;
        this.axis2Third = axis2Third;
        this.axis1First = axis1First;
        this.axis1Second = axis1Second;
        this.axis1Third = axis1Third;
        this.axis3First = axis3First;
        this.axis3Second = axis3Second;
        this.axis3Third = axis3Third;
        this.axis4Value = axis4Value;
        this.axis5Value = axis5Value;
    }

    public int getAxis1First() {
        return axis1First;
    }

    public int getAxis1Second() {
        return axis1Second;
    }

    public int getAxis1Third() {
        return axis1Third;
    }

    public int getAxis2First() {
        return axis2First;
    }

    public int getAxis2Second() {
        return axis2Second;
    }

    public int getAxis2Third() {
        return axis2Third;
    }

    public int getAxis3First() {
        return axis3First;
    }

    public int getAxis3Second() {
        return axis3Second;
    }

    public int getAxis3Third() {
        return axis3Third;
    }

    public int[] getAxis4Value() {
        return axis4Value;
    }

    public int[] getAxis5Value() {
        return axis5Value;
    }
}
