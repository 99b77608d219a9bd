package net.ZaldeVel.model.physics;

/**
 * Anything the physics world advances in time: bodies and ropes.
 */
public interface PhysicsObject {

    /** Advances the object by dt seconds. */
    void simulate(float dt);
}
