package net.ZaldeVel.model;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import net.ZaldeVel.config.ViewSettings;
import net.ZaldeVel.model.body.RopeInfo;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.model.physics.RigidBody;
import net.ZaldeVel.model.physics.Rope;
import net.ZaldeVel.physics.aircraft.AircraftState;
import net.ZaldeVel.physics.rotor.RotorState;
import net.ZaldeVel.replay.ReplayTarget;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.terrain.MathUtil;

/**
 * The model that moves a scene object: a rigid body under gravity, buoyancy, air drag and wind
 * that stands on the ground. A helicopter's model also has a main rotor: the collective sets the
 * blade pitch and so the thrust along the rotor shaft, nick and roll turn the body at commanded
 * rates, the tail rotor holds the commanded yaw rate against the main rotor's torque, and the
 * throttle (fifth channel) drives the rotor speed through a governor. Touching the ground too
 * fast, tipping over or striking the ground with the rotor crashes the helicopter; in flight the
 * failures set in the failure dialog happen to it (see Failures). Reset puts the model back where
 * it was placed and ends the failures. The model's node in the scene follows it.
 */
public class ObjectModel extends RigidBody implements AircraftState, RotorState, RopeInfo, ReplayTarget {

    private static final float GRAVITY = 9.81f;

    private static final float AIR_DENSITY = 1.225f;

    /** Blade tip speed at the rotor's nominal speed, m/s. */
    private static final float TIP_SPEED = 130f;

    /** Blade pitch at full collective, rad (12 degrees). */
    private static final float MAX_PITCH = 0.2094f;

    /** Blade pitch at which the helicopter hovers, rad (5 degrees). */
    private static final float HOVER_PITCH = 0.0873f;

    /** Angle of attack above which the blades begin to stall, rad. */
    private static final float STALL_ANGLE = 0.2f;

    /** Nick and roll rate at full stick, rad/s. */
    private static final float MAX_RATE = 5f;

    /** Yaw rate at full stick, rad/s. */
    private static final float MAX_YAW_RATE = 8f;

    /** How quickly the body follows the commanded rates, 1/s. */
    private static final float RATE_GAIN = 10f;

    /** Tail rotor torque at nominal rotor speed, in units of the main rotor's hover torque. */
    private static final float TAIL_AUTHORITY = 4f;

    /** Motor torque at full throttle, in units of the main rotor's hover torque. */
    private static final float MOTOR_AUTHORITY = 4f;

    /**
     * Speed at which a skid or the body may touch the ground without crashing, m/s; twice that
     * with easy collision and four times with super easy collision (global settings).
     */
    private static final float CRASH_SPEED = 3f;

    /** How far the ground gives way under the model's weight, m. */
    private static final float GROUND_SAG = 0.01f;

    /** Sliding speed at which the full friction acts, m/s. */
    private static final float SLIP_SPEED = 0.05f;

    private final Spatial owner;

    private final boolean excluded;

    private final boolean fixed;

    private final float buoyancy;

    private final float dragArea;

    private final float groundOffset;

    private final float rotorRadius;

    private final Vector3f[] skids;

    private final Vector3f start = new Vector3f();

    private boolean startSet;

    private boolean recording;

    private boolean crashed;

    private final float[] inputs = new float[InputChannel.values().length];

    /** The inputs the controls last passed on, where a failed servo or receiver holds them. */
    private final float[] held = new float[InputChannel.values().length];

    private final Failures failures = new Failures();

    private float nominalSpeed;

    private float rotorSpeed;

    private float rotorInertia;

    private float liftFactor;

    private float hoverInflow;

    private float hoverTorque;

    private float profilePower;

    private float pitch;

    private float thrust;

    private float inflow;

    private float stallRate;

    private float tailSaturation;

    private float vortexRing;

    private final Vector3f localFlow = new Vector3f();

    private final Vector3f wind = new Vector3f();

    private final Vector3f air = new Vector3f();

    private final Vector3f up = new Vector3f();

    private final Vector3f point = new Vector3f();

    private final Vector3f arm = new Vector3f();

    private final Vector3f pointSpeed = new Vector3f();

    private final Vector3f contactForce = new Vector3f();

    private final Vector3f spin = new Vector3f();

    /**
     * A model whose lowest point is bottom (negative, below its centre) and whose body is length
     * long. A rotor radius above zero makes it a helicopter. A fixed model never moves, an
     * excluded one is moved from outside (a remote or replayed helicopter); the physics world
     * moves neither.
     *
     * @param owner the node that shows the model, or null
     * @param inertia the inertia about the body's X, Y and Z axes
     */
    public ObjectModel(Spatial owner, float mass, float radius, float bottom, float length, Vector3f inertia,
            float rotorRadius, float buoyancy, float dragArea, boolean excluded, boolean fixed) {
        super(mass, radius, bottom, length);
        this.owner = owner;
        this.inertia.set(inertia);
        this.rotorRadius = rotorRadius;
        this.buoyancy = buoyancy;
        this.dragArea = dragArea;
        this.groundOffset = bottom;
        this.excluded = excluded;
        this.fixed = fixed;
        float halfWidth = 0.2f * length;
        float halfLength = 0.4f * length;
        skids = new Vector3f[] {
            new Vector3f(halfWidth, bottom, halfLength),
            new Vector3f(-halfWidth, bottom, halfLength),
            new Vector3f(halfWidth, bottom, -halfLength),
            new Vector3f(-halfWidth, bottom, -halfLength)
        };
        inputs[InputChannel.THROTTLE.ordinal()] = 1f;
        if (rotorRadius > 0f) {
            // Calibrated so that the rotor carries the weight at the hover pitch
            float disc = FastMath.PI * rotorRadius * rotorRadius;
            float hoverInduced = FastMath.sqrt(mass * GRAVITY / (2f * AIR_DENSITY * disc));
            float bladeSpeed = 0.75f * TIP_SPEED;
            nominalSpeed = TIP_SPEED / rotorRadius;
            hoverInflow = hoverInduced;
            liftFactor = mass * GRAVITY
                    / (0.5f * AIR_DENSITY * bladeSpeed * bladeSpeed * (HOVER_PITCH - FastMath.atan(hoverInduced / bladeSpeed)));
            profilePower = 0.5f * mass * GRAVITY * hoverInduced;
            hoverTorque = (mass * GRAVITY * hoverInduced + profilePower) / nominalSpeed;
            rotorInertia = 0.05f * mass * rotorRadius * rotorRadius;
            rotorSpeed = nominalSpeed;
        }
    }

    /** Places the model at the point, which becomes the point reset returns to. */
    public void setPosition(float x, float y, float z) {
        location.set(x, y, z);
        start.set(x, y, z);
        startSet = true;
        follow();
    }

    /** Whether the model was placed, so that it has a start location. */
    public boolean usesStartLocation() {
        return startSet;
    }

    public org.openmali.vecmath2.Vector3f getStartLocation() {
        return new org.openmali.vecmath2.Vector3f(start.x, start.y, start.z);
    }

    /**
     * Puts the model back at its start, upright and at rest, clears a crash and the failures and
     * spins the rotor at the speed the throttle asks for. The ropes tied to it are laid out again.
     */
    public void reset() {
        location.set(start);
        velocity.set(0f, 0f, 0f);
        rotation.loadIdentity();
        angularVelocity.set(0f, 0f, 0f);
        force.set(0f, 0f, 0f);
        torque.set(0f, 0f, 0f);
        crashed = false;
        inflow = 0f;
        thrust = 0f;
        stallRate = 0f;
        tailSaturation = 0f;
        vortexRing = 0f;
        failures.clear();
        rotorSpeed = inputs[InputChannel.THROTTLE.ordinal()] * nominalSpeed;
        for (Rope rope : ropes) {
            rope.reset();
        }
        follow();
    }

    /** The height of the model's lowest point above its centre (negative). */
    public float getGroundOffset() {
        return groundOffset;
    }

    /** Whether the model's lowest point touches the ground. */
    public boolean isGrounded() {
        return location.y + groundOffset <= MathUtil.getTerrainHeight(location.x, location.z) + GROUND_SAG;
    }

    /** Sets one coordinate of the position (0 x, 1 y, 2 z); the start stays where it is. */
    public void setCoordinate(int axis, float value) {
        location.set(axis, value);
        follow();
    }

    /** Sets one component of the velocity (0 x, 1 y, 2 z). */
    public void setSpeedComponent(int axis, float value) {
        velocity.set(axis, value);
    }

    /** Places the model the given distance from its start along one axis (0 x, 1 y, 2 z). */
    public void setOffset(int axis, float distance) {
        location.set(axis, start.get(axis) + distance);
        follow();
    }

    /** Turns the model to the orientation, whose columns are its axes in the world. */
    public void setOrientation(org.openmali.vecmath2.Matrix3f orientation) {
        com.jme3.math.Matrix3f matrix = new com.jme3.math.Matrix3f();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                matrix.set(row, column, orientation.get(row, column));
            }
        }
        rotation.fromRotationMatrix(matrix);
        follow();
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isStatic() {
        return fixed;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /** Whether the flight recorder records this model. */
    public boolean isRecording() {
        return recording;
    }

    /** Sets a control channel: -1 to 1, the throttle 0 to 1. */
    public void setInput(InputChannel channel, float value) {
        inputs[channel.ordinal()] = value;
    }

    @Override
    public float getInput(InputChannel channel) {
        return inputs[channel.ordinal()];
    }

    @Override
    public Quaternion getRotation() {
        return new Quaternion(rotation);
    }

    @Override
    public void replay(Vector3f location, Quaternion rotation, float pitch, float rpm, float thrust, Vector3f localFlow,
            float vortexRing) {
        this.location.set(location);
        this.rotation.set(rotation);
        this.pitch = pitch * FastMath.DEG_TO_RAD;
        rotorSpeed = rpm * FastMath.TWO_PI / 60f;
        this.thrust = thrust;
        this.localFlow.set(localFlow);
        this.vortexRing = vortexRing / 100f;
        follow();
    }

    public boolean isCrashed() {
        return crashed;
    }

    /** The rotor speed relative to its nominal speed. */
    public float getRelativeRotorSpeed() {
        return nominalSpeed == 0f ? 0f : rotorSpeed / nominalSpeed;
    }

    /** How far the blades are stalled, 0 to 1. */
    public float getStallRate() {
        return stallRate;
    }

    /** How much of the tail rotor's authority the yaw demand takes, 0 to 1. */
    public float getTailSaturation() {
        return tailSaturation;
    }

    @Override
    public float getScale() {
        return rotorRadius > 0f ? 2f * rotorRadius : 2f * radius;
    }

    @Override
    public float getPitch() {
        return pitch * FastMath.RAD_TO_DEG;
    }

    @Override
    public float getRpm() {
        return rotorSpeed * 60f / FastMath.TWO_PI;
    }

    @Override
    public float getThrust() {
        return thrust;
    }

    @Override
    public org.openmali.vecmath2.Vector3f getLocalFlow() {
        return new org.openmali.vecmath2.Vector3f(localFlow.x, localFlow.y, localFlow.z);
    }

    @Override
    public int getVortexRingState() {
        return Math.round(100f * vortexRing);
    }

    @Override
    protected float getInverseMass() {
        return excluded || fixed ? 0f : super.getInverseMass();
    }

    @Override
    public void simulate(float dt) {
        if (excluded || fixed) {
            return;
        }
        PhysicsWorld.getInstance().getWind(wind);
        air.set(velocity).subtractLocal(wind);
        float airSpeed = air.length();
        force.addLocal(air.x * -0.5f * AIR_DENSITY * dragArea * airSpeed,
                air.y * -0.5f * AIR_DENSITY * dragArea * airSpeed - mass * GRAVITY + buoyancy,
                air.z * -0.5f * AIR_DENSITY * dragArea * airSpeed);
        if (rotorRadius > 0f) {
            driveRotor(dt);
        }
        // the air slows the body's turning
        torque.subtractLocal(angularVelocity.x * inertia.x * 0.5f, angularVelocity.y * inertia.y * 0.5f,
                angularVelocity.z * inertia.z * 0.5f);
        touchGround();
        integrate(dt);
        follow();
    }

    /**
     * The main rotor: blade element thrust with the inflow from climbing and from the rotor's own
     * downwash, stall, the vortex ring, translational lift; the rotor speed from motor and air
     * torque; rate control of nick, roll and yaw.
     */
    private void driveRotor(float dt) {
        rotation.getRotationColumn(1, up);
        float climb = air.dot(up);
        float sideways = FastMath.sqrt(Math.max(0f, air.lengthSquared() - climb * climb));
        float collective = crashed ? 0f : control(InputChannel.COLLECTIVE, Failures.COLLECTIVE_SERVO);
        float throttle = crashed ? 0f : control(InputChannel.THROTTLE, Failures.RECEIVER);
        pitch = collective * MAX_PITCH;
        if (ViewSettings.getInstance().isEasyThrust()) {
            // easy thrust: the collective moves the pitch only half as far from the hover pitch
            pitch = HOVER_PITCH + 0.5f * (pitch - HOVER_PITCH);
        }
        float bladeSpeed = 0.75f * rotorSpeed * rotorRadius;
        float angle = pitch - FastMath.atan2(climb + inflow, Math.max(bladeSpeed, 1f));
        stallRate = FastMath.clamp((Math.abs(angle) - STALL_ANGLE) / 0.1f, 0f, 1f);
        vortexRing = Math.max(0f, 1f - Math.abs(-climb / hoverInflow - 1.1f) / 0.7f)
                * Math.max(0f, 1f - sideways / (1.5f * hoverInflow));
        float pressure = 0.5f * AIR_DENSITY * (bladeSpeed * bladeSpeed + 0.5f * sideways * sideways);
        thrust = liftFactor * pressure * angle * (1f - 0.6f * stallRate) * (1f - 0.4f * vortexRing);
        if (failures.isFailed(Failures.ROTOR_DAMAGE)) {
            thrust *= 0.7f;
        }
        float disc = FastMath.PI * rotorRadius * rotorRadius;
        float induced = Math.signum(thrust) * FastMath.sqrt(Math.abs(thrust) / (2f * AIR_DENSITY * disc));
        inflow += (induced - inflow) * Math.min(1f, dt / 0.05f);
        float power = thrust * (climb + inflow) + profilePower * (float) Math.pow(rotorSpeed / nominalSpeed, 3);
        float airTorque = power / Math.max(rotorSpeed, 1f);
        float motorLimit = failures.isFailed(Failures.ENGINE) ? 0f
                : failures.isFailed(Failures.POWER_LOSS) ? hoverTorque : MOTOR_AUTHORITY * hoverTorque;
        float motorTorque = FastMath.clamp(MOTOR_AUTHORITY * hoverTorque / 20f * (throttle * nominalSpeed - rotorSpeed),
                0f, motorLimit);
        rotorSpeed = Math.max(0f, rotorSpeed + (motorTorque - airTorque) / rotorInertia * dt);
        force.addLocal(up.x * thrust, up.y * thrust, up.z * thrust);

        rotation.inverse().mult(air, localFlow).negateLocal().subtractLocal(0f, inflow, 0f);

        float effect = (rotorSpeed / nominalSpeed) * (rotorSpeed / nominalSpeed);
        float nick = crashed ? 0f : control(InputChannel.NICK, Failures.NICK_SERVO);
        float roll = crashed ? 0f : control(InputChannel.ROLL, Failures.ROLL_SERVO);
        float yaw = crashed ? 0f : control(InputChannel.YAW, Failures.TAIL_SERVO);
        torque.x += inertia.x * RATE_GAIN * effect * (nick * MAX_RATE - angularVelocity.x);
        torque.z += inertia.z * RATE_GAIN * effect * (roll * MAX_RATE - angularVelocity.z);
        // the tail rotor takes the main rotor's torque and turns the body at the commanded rate
        float tailLimit = failures.isFailed(Failures.TAIL_ROTOR) ? 0f : TAIL_AUTHORITY * hoverTorque * effect;
        float yawDemand = failures.isFailed(Failures.GYRO) ? hoverTorque * effect - yaw * tailLimit
                : inertia.y * RATE_GAIN * (-yaw * MAX_YAW_RATE - angularVelocity.y) + airTorque;
        tailSaturation = tailLimit > 0f ? Math.min(1f, Math.abs(yawDemand) / tailLimit) : 1f;
        torque.y += FastMath.clamp(yawDemand, -tailLimit, tailLimit) - airTorque;
        failures.update(dt, !isGrounded());
    }

    /** The channel's input, or where it stayed when its servo or the receiver failed. */
    private float control(InputChannel channel, int servo) {
        if (!failures.isFailed(servo) && !failures.isFailed(Failures.RECEIVER)) {
            held[channel.ordinal()] = inputs[channel.ordinal()];
        }
        return held[channel.ordinal()];
    }

    /**
     * Presses the skids (or the lowest point of an object) against the ground with a springy,
     * damped force and rubs them along it; crashes a helicopter that touches down too fast, lies
     * tipped over or strikes the ground with its rotor.
     */
    private void touchGround() {
        float friction = PhysicsWorld.getInstance().getFriction();
        if (rotorRadius > 0f) {
            boolean touching = false;
            for (Vector3f skid : skids) {
                rotation.mult(skid, arm);
                point.set(location).addLocal(arm);
                touching |= press(point, arm, skids.length, friction);
            }
            rotation.getRotationColumn(1, up);
            if (touching && up.y < 0.5f) {
                crash();
            }
            for (int i = 0; i < 4; i++) {
                float angle = i * FastMath.HALF_PI;
                arm.set(rotorRadius * FastMath.cos(angle), 0.25f * rotorRadius, rotorRadius * FastMath.sin(angle));
                rotation.mult(arm, point).addLocal(location);
                if (point.y < MathUtil.getTerrainHeight(point.x, point.z)) {
                    crash();
                }
            }
        } else {
            arm.set(0f, groundOffset, 0f);
            point.set(location).addLocal(arm);
            press(point, arm, 1, friction);
        }
    }

    /** The ground force at one of count contact points; true when the point touches the ground. */
    private boolean press(Vector3f contact, Vector3f lever, int count, float friction) {
        float depth = MathUtil.getTerrainHeight(contact.x, contact.z) - contact.y;
        if (depth <= 0f) {
            return false;
        }
        rotation.mult(angularVelocity, spin);
        spin.cross(lever, pointSpeed).addLocal(velocity);
        if (rotorRadius > 0f && pointSpeed.y < -CRASH_SPEED * (ViewSettings.getInstance().isSuperEasyCollisionEnabled() ? 4f
                : ViewSettings.getInstance().isEasyCollisionEnabled() ? 2f : 1f) / PhysicsWorld.getInstance().getCrashSensitivity()) {
            crash();
        }
        float stiffness = mass * GRAVITY / (count * GROUND_SAG);
        float damping = 1.4f * FastMath.sqrt(stiffness * mass / count);
        float normal = Math.max(0f, stiffness * depth - damping * pointSpeed.y);
        float slide = FastMath.sqrt(pointSpeed.x * pointSpeed.x + pointSpeed.z * pointSpeed.z);
        float rub = slide > 0f ? normal * Math.min(friction, slide / SLIP_SPEED) / slide : 0f;
        contactForce.set(-pointSpeed.x * rub, normal, -pointSpeed.z * rub);
        applyForceAt(contactForce, contact);
        return true;
    }

    public void crash() {
        if (!crashed) {
            crashed = true;
            rotorSpeed = 0f;
            thrust = 0f;
            Statistics.getInstance().addCrashCount(1);
        }
    }

    /** Moves the model's node to the model. */
    private void follow() {
        if (owner != null) {
            owner.setLocalTranslation(location);
            owner.setLocalRotation(rotation);
        }
    }
}
