package net.ZaldeVel.model.physics;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;

/**
 * A body that also turns: its orientation, its turn rate and inertia about its own axes, the
 * torques gathered for the next step, and the points on it where ropes can be tied (0 the centre,
 * 1 below the centre, 2 below the front, 3 below the back; the body faces +Z).
 */
public abstract class RigidBody extends PhysicsConstraint {

    protected final Quaternion rotation = new Quaternion();

    /** The turn rate in body axes, rad/s. */
    protected final Vector3f angularVelocity = new Vector3f();

    /** The inertia about the body's X, Y and Z axes, kg m^2. */
    protected final Vector3f inertia = new Vector3f();

    /** The torque in body axes. */
    protected final Vector3f torque = new Vector3f();

    protected final Vector3f[] attachPoints;

    private final Vector3f tmp = new Vector3f();

    private final Vector3f gyroscopic = new Vector3f();

    private final Quaternion turn = new Quaternion();

    /**
     * The attach points lie on the body's underside, bottom below the centre and length/2 to the
     * front and back.
     */
    protected RigidBody(float mass, float radius, float bottom, float length) {
        super(mass, radius);
        attachPoints = new Vector3f[] {
            new Vector3f(),
            new Vector3f(0f, bottom, 0f),
            new Vector3f(0f, bottom, length / 2f),
            new Vector3f(0f, bottom, -length / 2f)
        };
    }

    /** The attach point in body coordinates. */
    public Tuple3f getAttachPoint(int index) {
        Vector3f p = attachPoints[index];
        return new Point3f(p.x, p.y, p.z);
    }

    /** The world point in body coordinates. */
    public Tuple3f toLocal(Point3f point) {
        tmp.set(point.getX(), point.getY(), point.getZ()).subtractLocal(location);
        rotation.inverse().mult(tmp, tmp);
        return new Point3f(tmp.x, tmp.y, tmp.z);
    }

    @Override
    void toWorld(Vector3f local, Vector3f out) {
        rotation.mult(local, out).addLocal(location);
    }

    /** Adds a world force acting at a world point: the force and the torque it gives about the centre. */
    protected void applyForceAt(Vector3f worldForce, Vector3f worldPoint) {
        force.addLocal(worldForce);
        worldPoint.subtract(location, tmp).crossLocal(worldForce);
        rotation.inverse().mult(tmp, tmp);
        torque.addLocal(tmp);
    }

    /**
     * Moves and turns the body by its gathered force and torque over dt seconds and clears them.
     * The velocity is updated before the position (semi-implicit Euler).
     */
    protected void integrate(float dt) {
        velocity.addLocal(force.x * dt / mass, force.y * dt / mass, force.z * dt / mass);
        location.addLocal(velocity.x * dt, velocity.y * dt, velocity.z * dt);
        // Euler's equations in body axes: I dw/dt = torque - w x (I w)
        tmp.set(angularVelocity.x * inertia.x, angularVelocity.y * inertia.y, angularVelocity.z * inertia.z);
        angularVelocity.cross(tmp, gyroscopic);
        torque.subtractLocal(gyroscopic);
        angularVelocity.addLocal(torque.x * dt / inertia.x, torque.y * dt / inertia.y, torque.z * dt / inertia.z);
        float rate = angularVelocity.length();
        // below the smallest normal float 1/rate overflows and the axis would become NaN
        if (rate >= Float.MIN_NORMAL) {
            tmp.set(angularVelocity).divideLocal(rate);
            turn.fromAngleNormalAxis(rate * dt, tmp);
            rotation.multLocal(turn);
            rotation.normalizeLocal();
        }
        force.set(0f, 0f, 0f);
        torque.set(0f, 0f, 0f);
    }
}
