package net.ZaldeVel.model.physics;

/**
 * Told when a rope's free end catches a body, and used to let a caught body go again.
 */
public interface RopeListener {

    /** The free end of the rope has reached the body. */
    void grab(Rope rope, PhysicsConstraint body);

    /** The body hanging from the rope is let go; body may be null. */
    void release(Rope rope, PhysicsConstraint body);
}
