package net.ZaldeVel.scene;

/**
 * A point of the scene shown on the map.
 */
public final class Waypoint {

    public final float x;

    public final float y;

    public final float z;

    public Waypoint(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
