package net.ZaldeVel.input.profile;

import net.ZaldeVel.config.SettingsReader;
import net.ZaldeVel.platform.Paths;

/**
 * The controller profile stored in controller.xml in the settings folder: the stick curves, the
 * two ratios passed to the curve dialog (the collective's and the throttle's output at full curve,
 * 100 unless stored, so the dialog shows the channel value in percent) and its two options. A
 * missing file gives linear curves (rate 100%, no expo, no deadband).
 */
public final class ControllerProfile extends SettingsReader {
    private static final int[] LINEAR_CURVE = { -100, -50, 0, 50, 100 };

    private final AxisMapping axisMapping = new AxisMapping();
    private final float ratio;
    private final float mixRatio;
    private boolean firstOption;
    private boolean secondOption;

    public ControllerProfile() {
        super(Paths.getSettingsDir() + "controller.xml");
        ratio = getFloat("Ratio", false, 100.0F);
        mixRatio = getFloat("MixRatio", false, 100.0F);
        firstOption = getBoolean("FirstOption", false);
        secondOption = getBoolean("SecondOption", false);
        axisMapping.setValues(getInt("Axis2First", false, 0), getInt("Axis2Second", false, 100),
                getInt("Axis2Third", false, 0), getInt("Axis1First", false, 0), getInt("Axis1Second", false, 100),
                getInt("Axis1Third", false, 0), getInt("Axis3First", false, 0), getInt("Axis3Second", false, 100),
                getInt("Axis3Third", false, 0), getCurve("Axis4Value"), getCurve("Axis5Value"));
    }

    /** The stored points, separated by commas; the linear curve when the entry is missing. */
    private int[] getCurve(String key) {
        String text = getString(key, false, null);
        if (text == null) {
            return LINEAR_CURVE.clone();
        }
        String[] parts = text.split(",");
        int[] curve = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            curve[i] = Integer.parseInt(parts[i].trim());
        }
        return curve;
    }

    private void setCurve(String key, int[] curve) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < curve.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(curve[i]);
        }
        setValue(key, text.toString());
    }

    public AxisMapping getAxisMapping() {
        return axisMapping;
    }

    public float getRatio() {
        return ratio;
    }

    public float getMixRatio() {
        return mixRatio;
    }

    public boolean getFirstOption() {
        return firstOption;
    }

    public boolean getSecondOption() {
        return secondOption;
    }

    public void setOptions(boolean firstOption, boolean secondOption) {
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    /** Writes the curves and options to the file. */
    @Override
    public void save() {
        setValue("Axis1First", Integer.toString(axisMapping.getAxis1First()));
        setValue("Axis1Second", Integer.toString(axisMapping.getAxis1Second()));
        setValue("Axis1Third", Integer.toString(axisMapping.getAxis1Third()));
        setValue("Axis2First", Integer.toString(axisMapping.getAxis2First()));
        setValue("Axis2Second", Integer.toString(axisMapping.getAxis2Second()));
        setValue("Axis2Third", Integer.toString(axisMapping.getAxis2Third()));
        setValue("Axis3First", Integer.toString(axisMapping.getAxis3First()));
        setValue("Axis3Second", Integer.toString(axisMapping.getAxis3Second()));
        setValue("Axis3Third", Integer.toString(axisMapping.getAxis3Third()));
        setCurve("Axis4Value", axisMapping.getAxis4Value());
        setCurve("Axis5Value", axisMapping.getAxis5Value());
        setBoolean("FirstOption", firstOption);
        setBoolean("SecondOption", secondOption);
        super.save();
    }
}
