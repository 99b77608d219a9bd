package net.ZaldeVel.model.physics;

import com.jme3.math.Vector3f;

/**
 * A body with mass that the physics world moves: its position, its velocity, its size as a
 * sphere around the position, and the forces gathered for the next step.
 */
public abstract class PhysicsBody implements PhysicsObject {

    protected final Vector3f location = new Vector3f();

    protected final Vector3f velocity = new Vector3f();

    protected final Vector3f force = new Vector3f();

    protected float mass;

    protected float radius;

    protected boolean active = true;

    protected PhysicsBody(float mass, float radius) {
        this.mass = mass;
        this.radius = radius;
    }

    /** The position as a new vector. */
    public org.openmali.vecmath2.Vector3f getPosition() {
        return new org.openmali.vecmath2.Vector3f(location.x, location.y, location.z);
    }

    /** Writes the velocity to out. */
    public void getVelocity(org.openmali.vecmath2.Vector3f out) {
        out.set(velocity.x, velocity.y, velocity.z);
    }

    /** An inactive body is left where it is by the physics world. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** The inverse mass with which ropes and obstacles move the body; 0 for a body that stays put. */
    protected float getInverseMass() {
        return 1f / mass;
    }

    /** Moves the body by the given amount within a step of dt seconds, changing its velocity to match. */
    protected void shift(Vector3f delta, float dt) {
        location.addLocal(delta);
        velocity.addLocal(delta.x / dt, delta.y / dt, delta.z / dt);
    }
}
