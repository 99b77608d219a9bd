package net.ZaldeVel.hud;

/**
 * Each instance, that wishes to be moved by user drag actions
 * should implement this interface and register by DragManager.
 */
public interface Draggable {

    public float getX2();
    public float getY();
    public float getWidth2();
    public float getHeight2();

    public void flingBy(float dX, float dY);
    public void setPosition(float newX, float newY);

}
