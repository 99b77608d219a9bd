package net.ZaldeVel.model.physics;

import com.jme3.math.Vector3f;

/**
 * A fixed obstacle of the physics world. A body whose centre comes nearer to the obstacle than
 * the body's radius is pushed back out and loses the speed it had into the obstacle.
 */
public interface Collider {

    /** Writes the point of the obstacle nearest to the world point (x, y, z) to out. */
    void getNearestPoint(float x, float y, float z, Vector3f out);
}
