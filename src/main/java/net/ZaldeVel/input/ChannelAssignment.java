package net.ZaldeVel.input;

import net.ZaldeVel.config.SettingsReader;
import net.ZaldeVel.input.profile.AxisMapping;
import net.ZaldeVel.input.profile.ControllerProfile;
import net.ZaldeVel.joystick.gui.AxisCurve;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;

/**
 * The controller setup made in the controller dialog, stored in channels.xml in the settings
 * folder: the controller's name, the calibrated axis that moves each control channel and the
 * function and inversion of the controller's components. It turns an axis reading into the
 * channel value through the stick curves of a controller profile.
 */
public final class ChannelAssignment extends SettingsReader {
    private final AxisCurve[] curves = new AxisCurve[InputChannel.values().length];

    public ChannelAssignment() {
        super(Paths.getSettingsDir() + "channels.xml");
        for (InputChannel channel : InputChannel.values()) {
            String key = key(channel);
            int axis = getInt(key + "Axis", false, -1);
            if (axis >= 0) {
                curves[channel.ordinal()] = new AxisCurve(axis, getFloat(key + "Center", false, 0.0F),
                        getFloat(key + "PositiveScale", false, 1.0F), getFloat(key + "NegativeScale", false, 1.0F),
                        getBoolean(key + "Inverted", false));
            }
        }
    }

    /** The entry name of a channel, for example "Collective". */
    private static String key(InputChannel channel) {
        String name = channel.name();
        return name.charAt(0) + name.substring(1).toLowerCase();
    }

    /** The calibrated axis of the channel, null when no axis moves it. */
    public AxisCurve getCurve(InputChannel channel) {
        return curves[channel.ordinal()];
    }

    /** Sets the axis of the channel; null leaves the channel without axis. */
    public void setCurve(InputChannel channel, AxisCurve curve) {
        curves[channel.ordinal()] = curve;
    }

    /** Whether any channel has an axis. */
    public boolean isConfigured() {
        for (AxisCurve curve : curves) {
            if (curve != null) {
                return true;
            }
        }
        return false;
    }

    /** The name of the controller the axes belong to, null before the first setup. */
    public String getControllerName() {
        return getString("Controller", false, null);
    }

    public void setControllerName(String name) {
        setValue("Controller", name);
    }

    /** The ButtonMapping id assigned to the device component, -1 for none. */
    public int getFunction(int component) {
        return getInt("Component" + component + "Function", false, -1);
    }

    public boolean isFunctionInverted(int component) {
        return getBoolean("Component" + component + "Inverted", false);
    }

    public void setFunction(int component, int function, boolean inverted) {
        setValue("Component" + component + "Function", Integer.toString(function));
        setBoolean("Component" + component + "Inverted", inverted);
    }

    /**
     * Whether the channel is set from the device. The throttle is also set when the profile takes
     * it from the collective stick (first option) or holds it full (second option, the governor).
     */
    public boolean drives(InputChannel channel, ControllerProfile profile) {
        if (channel == InputChannel.THROTTLE) {
            if (profile.getSecondOption()) {
                return true;
            }
            if (profile.getFirstOption()) {
                return curves[InputChannel.COLLECTIVE.ordinal()] != null;
            }
        }
        return curves[channel.ordinal()] != null;
    }

    /**
     * The value of a channel the device drives: -1 to 1, the throttle 0 to 1. The stick position
     * passes through the profile's curve of the channel: axis 1 aileron, 2 elevator, 3 rudder
     * (expo, rate, deadband), 4 collective and 5 throttle (5-point curves).
     */
    public float getValue(InputChannel channel, InputDevice device, ControllerProfile profile) {
        AxisMapping mapping = profile.getAxisMapping();
        switch (channel) {
            case ROLL:
                return expo(getStick(channel, device), mapping.getAxis1First(), mapping.getAxis1Second(),
                        mapping.getAxis1Third());
            case NICK:
                return expo(getStick(channel, device), mapping.getAxis2First(), mapping.getAxis2Second(),
                        mapping.getAxis2Third());
            case YAW:
                return expo(getStick(channel, device), mapping.getAxis3First(), mapping.getAxis3Second(),
                        mapping.getAxis3Third());
            case COLLECTIVE:
                return curve(getStick(channel, device), mapping.getAxis4Value()) / 100.0F;
            default:
                if (profile.getSecondOption()) {
                    return 1.0F;
                }
                InputChannel stick = profile.getFirstOption() ? InputChannel.COLLECTIVE : InputChannel.THROTTLE;
                // the curve's -100..100 percent span the throttle's 0..1
                return (curve(getStick(stick, device), mapping.getAxis5Value()) + 100.0F) / 200.0F;
        }
    }

    /** The calibrated, inverted stick position of the channel's axis, limited to -1..1. */
    private float getStick(InputChannel channel, InputDevice device) {
        AxisCurve curve = curves[channel.ordinal()];
        float value = AxisMath.normalize(device.getComponent(curve.getComponentIndex()).getPollData(),
                curve.getPositiveScale(), curve.getNegativeScale(), curve.getCenter());
        if (curve.isInverted()) {
            value = -value;
        }
        return Math.max(-1.0F, Math.min(1.0F, value));
    }

    /**
     * Deadband, expo and rate in percent applied to a stick position, as the curve preview draws
     * them: positions within the deadband give 0 and the rest is stretched back to the full range,
     * the expo bends the curve between its fixed ends 0 and 1, and the rate scales the result.
     */
    static float expo(float stick, int expo, int rate, int deadband) {
        float off = deadband / 100.0F;
        float input = Math.max(0.0F, Math.abs(stick) - off) / (1.0F - off);
        float k = (float) Math.tan(Math.PI * expo / 400.0);
        float value = input;
        if (k != 0.0F) {
            value = 1.0F - input + (1.0F - (float) Math.sqrt(1.0F - 2.0F * k * (2.0F * input - 1.0F - k / 2.0F))) / k;
        }
        return Math.signum(stick) * value * rate / 100.0F;
    }

    /** The points in percent at equal steps from stick -1 to 1, joined by straight lines. */
    static float curve(float stick, int[] points) {
        float position = (stick + 1.0F) / 2.0F * (points.length - 1);
        int index = Math.min((int) position, points.length - 2);
        float fraction = position - index;
        return points[index] + fraction * (points[index + 1] - points[index]);
    }

    /** Writes the axes of the channels with the other entries. */
    @Override
    public void save() {
        for (InputChannel channel : InputChannel.values()) {
            String key = key(channel);
            AxisCurve curve = curves[channel.ordinal()];
            if (curve == null) {
                setValue(key + "Axis", "-1");
            } else {
                setValue(key + "Axis", Integer.toString(curve.getComponentIndex()));
                setValue(key + "Center", Float.toString(curve.getCenter()));
                setValue(key + "PositiveScale", Float.toString(curve.getPositiveScale()));
                setValue(key + "NegativeScale", Float.toString(curve.getNegativeScale()));
                setBoolean(key + "Inverted", curve.isInverted());
            }
        }
        super.save();
    }
}
