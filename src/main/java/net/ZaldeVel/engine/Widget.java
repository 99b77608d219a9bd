package net.ZaldeVel.engine;

/**
 * Something shown with the scene that is updated with the frames, such as a HUD element or a
 * display carried by a helicopter, and released when its owner leaves the scene.
 */
public abstract class Widget {

    /**
     * Called with the time since the last update and the current time, both in nanoseconds.
     */
    public abstract void update(long deltaTime, long time);

    /**
     * Releases what the widget holds; nothing by default.
     */
    public void destroy() {
    }
}
