package net.ZaldeVel.model.physics;

import java.util.Random;
import java.util.Vector;

import com.jme3.math.Vector3f;

import net.ZaldeVel.config.ConfigStore;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;

/**
 * The physics world: the bodies it moves, the fixed obstacles they run into, the ropes (and other
 * objects) it advances, the ground surface and the wind. It runs every frame as a task of
 * TaskScheduler and advances in fixed steps of at most 5 ms, shorter when a rope asks for it.
 * While idle the ropes rest.
 */
public final class PhysicsWorld extends PeriodicTask {

    private static final float MAX_STEP = 0.005f;

    /** The longest stretch of time one frame may advance, so a stalled frame does not pile up steps. */
    private static final float MAX_FRAME = 0.1f;

    private static PhysicsWorld instance;

    private final Vector<PhysicsBody> bodies = new Vector<PhysicsBody>();

    private final Vector<Collider> colliders = new Vector<Collider>();

    private final Vector<PhysicsObject> objects = new Vector<PhysicsObject>();

    private int surface;

    private float groundFriction = 1f;

    private float crashSensitivity = 1f;

    private boolean idle;

    private long lastTime = Long.MIN_VALUE;

    private float pending;

    private boolean windActive;

    private final Vector3f laminarWind = new Vector3f();

    private float turbulentSpeed;

    private float timeConstant;

    private final Vector3f gust = new Vector3f();

    private final Random random = new Random();

    private final Vector3f nearest = new Vector3f();

    private final Vector3f away = new Vector3f();

    private PhysicsWorld() {
        super(0L);
        readWind(new ConfigStore());
    }

    /** The world; created on the first call and from then on run by TaskScheduler. */
    public static synchronized PhysicsWorld getInstance() {
        if (instance == null) {
            instance = new PhysicsWorld();
            TaskScheduler.getInstance().add(instance);
        }
        return instance;
    }

    /** Sets the ground surface: 0 grips most, each higher number is more slippery. */
    public void setSurface(int surface) {
        this.surface = surface;
    }

    /**
     * Takes the factors the airport gives its ground: the friction's, and the crash sensitivity,
     * by which a helicopter crashes at a lower (above 1) or higher touch-down speed.
     */
    public void setGround(float friction, float crashSensitivity) {
        groundFriction = friction;
        this.crashSensitivity = crashSensitivity;
    }

    /** The friction coefficient of the ground surface. */
    public float getFriction() {
        return 0.8f / (1 + surface) * groundFriction;
    }

    /** The airport's crash sensitivity factor of the ground, 1 for an ordinary ground. */
    public float getCrashSensitivity() {
        return crashSensitivity;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public void addBody(PhysicsBody body) {
        if (!bodies.contains(body)) {
            bodies.add(body);
        }
    }

    public void removeBody(PhysicsBody body) {
        bodies.remove(body);
    }

    public void addCollider(Collider collider) {
        colliders.add(collider);
    }

    public void removeCollider(Collider collider) {
        colliders.remove(collider);
    }

    public void addObject(PhysicsObject object) {
        if (!objects.contains(object)) {
            objects.add(object);
        }
    }

    /** Removes the object from the world, whether it was added as a body or as an object. */
    public void removeObject(PhysicsObject object) {
        objects.remove(object);
        bodies.remove(object);
    }

    Vector<PhysicsBody> getBodies() {
        return bodies;
    }

    /**
     * Takes the wind from the stored wind settings: a steady wind of the given speed from the
     * given direction (radians from +Z towards +X) and gusts of the turbulent speed that change
     * over the time constant.
     */
    public void readWind(ConfigStore settings) {
        windActive = settings.isWindActive();
        float speed = settings.getWindSpeed();
        float direction = settings.getWindDirection();
        laminarWind.set(-speed * (float) Math.sin(direction), 0f, -speed * (float) Math.cos(direction));
        turbulentSpeed = settings.getTurbulentWindSpeed();
        timeConstant = settings.getTurbulentTimeConstant();
        gust.set(0f, 0f, 0f);
    }

    /** Writes the wind velocity to out; zero when the wind is off. */
    public void getWind(Vector3f out) {
        if (windActive) {
            out.set(laminarWind).addLocal(gust);
        } else {
            out.set(0f, 0f, 0f);
        }
    }

    @Override
    public void update(long time) {
        if (lastTime == Long.MIN_VALUE) {
            lastTime = time;
            return;
        }
        pending += Math.min(MAX_FRAME, (time - lastTime) * 1.0e-9f);
        lastTime = time;
        float dt = MAX_STEP;
        for (PhysicsObject object : objects) {
            if (object instanceof Rope) {
                dt = Math.min(dt, ((Rope) object).getStep());
            }
        }
        while (pending >= dt) {
            pending -= dt;
            step(dt);
        }
    }

    /** Advances the world by dt seconds. */
    public void step(float dt) {
        if (windActive && turbulentSpeed > 0f && timeConstant > 0f) {
            // Each gust component follows a random walk pulled back to zero over the time constant
            float spread = turbulentSpeed * (float) Math.sqrt(2f * dt / timeConstant);
            gust.x += -gust.x * dt / timeConstant + spread * (float) random.nextGaussian();
            gust.y += -gust.y * dt / timeConstant + 0.3f * spread * (float) random.nextGaussian();
            gust.z += -gust.z * dt / timeConstant + spread * (float) random.nextGaussian();
        }
        for (PhysicsBody body : new Vector<PhysicsBody>(bodies)) {
            if (body.active) {
                body.simulate(dt);
                for (Collider collider : colliders) {
                    push(body, collider);
                }
            }
        }
        if (!idle) {
            for (PhysicsObject object : new Vector<PhysicsObject>(objects)) {
                object.simulate(dt);
            }
        }
    }

    /** Moves a body that reached into an obstacle back to its surface and stops it going further in. */
    private void push(PhysicsBody body, Collider collider) {
        collider.getNearestPoint(body.location.x, body.location.y, body.location.z, nearest);
        away.set(body.location).subtractLocal(nearest);
        float distance = away.length();
        if (distance >= body.radius || distance == 0f) {
            return;
        }
        away.divideLocal(distance);
        body.location.addLocal(away.x * (body.radius - distance), away.y * (body.radius - distance),
                away.z * (body.radius - distance));
        float into = body.velocity.dot(away);
        if (into < 0f) {
            body.velocity.subtractLocal(away.x * into, away.y * into, away.z * into);
        }
    }
}
