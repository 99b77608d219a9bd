package net.ZaldeVel.model.physics;

import java.util.Vector;

import com.jme3.math.Vector3f;

/**
 * A body that ropes can be tied to: it hangs from a rope or a rope hangs from it. The body keeps
 * its ropes so that they are laid out again when the body is put back to its start.
 */
public abstract class PhysicsConstraint extends PhysicsBody {

    protected final Vector<Rope> ropes = new Vector<Rope>();

    protected PhysicsConstraint(float mass, float radius) {
        super(mass, radius);
    }

    /**
     * Ties the rope to this body: with hanging set the rope hangs from the body, otherwise the
     * body is the rope's load.
     */
    public void attachRope(Rope rope, boolean hanging) {
        if (!ropes.contains(rope)) {
            ropes.add(rope);
        }
    }

    public void detachRope(Rope rope) {
        ropes.remove(rope);
    }

    /** Writes the world position of the body-local point to out. */
    abstract void toWorld(Vector3f local, Vector3f out);
}
