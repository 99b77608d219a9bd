package net.ZaldeVel.hud;

/**
 * Element holding a single adjustable value.
 */
public interface Adjustable {

    /**
     * Sets the current value.
     */
    public void setValue(float fraction);

    /**
     * Gets the current value.
     */
    public float getValue();
}
