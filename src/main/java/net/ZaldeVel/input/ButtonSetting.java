package net.ZaldeVel.input;

/**
 * A controller button with its label, its inversion and the function (ButtonMapping id) assigned
 * to it.
 */
public final class ButtonSetting {
    private final String label;
    private final int componentIndex;
    private boolean inverted;
    private int assignment;

    /**
     * @param componentIndex
     *            the button's position in the device's components
     * @param assignment
     *            the ButtonMapping id, -1 for none
     */
    public ButtonSetting(String label, int componentIndex, boolean inverted, int assignment) {
        this.label = label;
        this.componentIndex = componentIndex;
        this.inverted = inverted;
        this.assignment = assignment;
    }

    public String getLabel() {
        return label;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public int getAssignment() {
        return assignment;
    }

    public void setAssignment(int assignment) {
        this.assignment = assignment;
    }

    /**
     * Whether the button reads as pressed: any non-zero poll value, as for the raw components in
     * the input monitor. Inversion is not applied; the monitor compares this with the invert box.
     */
    public boolean isActive(InputDevice device) {
        return device.getComponent(componentIndex).getPollData() != 0.0F;
    }
}
