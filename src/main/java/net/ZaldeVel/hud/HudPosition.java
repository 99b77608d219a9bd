/*
 * Exposes two float values, left and right, each settable and readable.
 */
package net.ZaldeVel.hud;

public interface HudPosition {
    public void setLeftValue(float val);
    public void setRightValue(float val);
    public float getLeftValue();
    public float getRightValue();
}
