package net.ZaldeVel.hud;

/**
 * Each instance, that wishes to be moved by user drag actions
 * should implement this interface and register by DragManager.
 */
public interface Draggable {

    public float getX();
    public float getY();
    public float getWidth();
    public float getHeight();

    public void flingBy(float dX, float dY);
    public void setPosition(float newX, float newY);

}
