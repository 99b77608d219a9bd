/*
 * Computes stick commands that hold a helicopter over a target point and at a desired height and
 * heading. updateState turns the helicopter's horizontal offset from the point into integrated
 * terms, limits them with atan, and shows the distance on ProximityIndicator. The forward and side
 * command methods project those terms onto the body axes taken from the orientation matrix and
 * weight them with gain arrays. updateGains builds those arrays from gainExponent and the inertia
 * ratios. bind must supply the inertias before the gains are usable, and setTimeStep must be
 * called before updateState, whose integrals scale with timeStep.
 */
package net.ZaldeVel.ui;

import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.training.ProximityIndicator;

import org.openmali.FastMath;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

/**
 * Steering helper that reads the position, velocity, acceleration, orientation and rotation rate
 * live through the references given to the constructor, so the caller must keep updating those
 * same objects rather than replace them.
 */
public class HelicopterAutopilot
{

    /**
     * Squared horizontal radius around the target point, set to 16, 49, 64 or 100 by
     * setDetectionLevel. It is compared with squared distances in updateState.
     */
    private float detectRangeSq;

    // State flags
    protected boolean collectiveByProgram;
    protected boolean cyclicNickByProgram;
    protected boolean cyclicRollByProgram;
    protected boolean rudderByProgram;
    /**
     * Added to heightOffset in updateDesiredHeight. Nothing else reads it.
     */
    protected float baseHeight;
    protected boolean invertedFlight;

    // Configuration
    protected ObjectModel target;
    private float rollInertia;
    private float pitchInertia;
    private float yawInertia;
    protected float timeStep;

    // Position and targeting
    private float heightOffset = 0.0f;
    /**
     * The heading toward the target point plus headingOffset, wrapped into [-pi, pi]. reset copies
     * it into desiredHeading, and getHeading returns it.
     */
    private float targetHeading;
    private float desiredHeight;
    private float desiredHeading;
    /**
     * When its magnitude is above 0.05, computeYawCommand treats it as a turn-rate command instead
     * of holding a heading.
     */
    protected float yawRate;
    private float targetX;
    private float targetZ;
    protected float headingOffset = 0.0f;

    // PID control gains
    private float kGain;
    private float kRate;
    private float gainYaw;
    private float gainSpin;

    // Precision level
    protected int gainExponent = 3;

    // Control mode
    protected int controlMode = 1;
    protected int stabilityMode = 1;

    // Forward/side gains
    private float[] forwardGains = new float[5];
    private float[] sideGains = new float[5];

    // Physics state references
    private Point3f position;
    protected Vector3f velocity;
    private Vector3f acceleration;
    private Matrix3f orientation;
    private Vector3f rotationRate;

    // Integral state
    private float filteredX;
    private float filteredZ;
    private float integralX;
    private float integralZ;
    private float velocityX;
    private float velocityZ;
    private float accelerationX;
    private float accelerationZ;

    // === Constructor ===
    protected HelicopterAutopilot(Point3f position, Vector3f velocity,
                                   Vector3f acceleration, Matrix3f orientation,
                                   Vector3f rotationRate)
    {
        this.orientation = orientation;
        this.rotationRate = rotationRate;
        this.position = position;
        this.velocity = velocity;
        this.acceleration = acceleration;

        // Initial state
        this.target = null;
        this.collectiveByProgram = false;
        this.cyclicNickByProgram = false;
        this.cyclicRollByProgram = false;
        this.rudderByProgram = false;
        this.invertedFlight = false;

        this.desiredHeight = 3.0f;
        this.targetX = 0.0f;
        this.targetZ = -5.0f;
        this.desiredHeading = (float)((double)0.5f * Math.PI);
        this.gainSpin = 0.2f;
        this.gainYaw = 1.0f;

        // The inertias are still zero at this point. The gains are computed again when bind
        // supplies them.
        updateGains();
    }


    // === Physics calculation methods ===

    public final void setTimeStep(float dt)
    {
        timeStep = dt;
    }

    /**
     * Example: desiredHeight 3, position Y 1, velocity Y 0, dt 0.02 gives 0.02 * (2 * 0.4) = 0.016.
     */
    public final float lateralTerm(float dt)
    {
        return dt * ((desiredHeight - position.getY()) * kGain
                - velocity.getY() * kRate);
    }

    public final void setTarget(float x, float z)
    {
        targetX = x;
        targetZ = z;
        // Changing the target point also recomputes the heading, so any heading hold set by reset
        // is replaced.
        updateHeading();
    }

    public final float computeForwardCommand(float dt)
    {
        // Column 0 of the orientation matrix is taken as the forward axis. Only its horizontal
        // part is kept and scaled to unit length, so errors in the X/Z plane project onto the
        // direction the nose points.
        float hX = orientation.get(0, 0);
        float hZ = orientation.get(2, 0);
        float hDen = FastMath.sqrt(hX * hX + hZ * hZ);
        hX /= hDen;
        hZ /= hDen;

        float pX = filteredX * hX + filteredZ * hZ;
        float pZ = velocityX * hX + velocityZ * hZ;
        float pY = accelerationX * hX + accelerationZ * hZ;
        // The vertical component of the forward axis, negated, serves as the tilt term.
        float pW = -orientation.get(1, 0);
        float pV = -rotationRate.getZ();

        // The rotation-rate term is the only one not multiplied by dt, so it damps at full
        // strength whatever the step length.
        return -(dt * forwardGains[0] * pX + dt * forwardGains[4] * pY
                + dt * forwardGains[1] * pZ + dt * forwardGains[2] * pW
                + forwardGains[3] * pV);
    }

    public final float computeSideCommand(float dt)
    {
        // When the forward axis has a vertical component above 0.7 (a pitch of more than about 44
        // degrees), the side command is zero.
        if (Math.abs(orientation.get(1, 0)) > 0.7)
        {
            return 0.0f;
        }

        // Column 2 is the sideways axis, and its horizontal part is normalized in the same way as
        // in computeForwardCommand.
        float hX = orientation.get(0, 2);
        float hZ = orientation.get(2, 2);
        float hDen = FastMath.sqrt(hX * hX + hZ * hZ);
        hX /= hDen;
        hZ /= hDen;

        float pX = filteredX * hX + filteredZ * hZ;
        float pZ = velocityX * hX + velocityZ * hZ;
        float pY = accelerationX * hX + accelerationZ * hZ;
        float pW = -orientation.get(1, 2);
        // The roll-rate term uses +X here, where the forward command uses -Z.
        float pV = rotationRate.getX();

        return -(dt * sideGains[0] * pX + dt * sideGains[4] * pY
                + dt * sideGains[1] * pZ + dt * sideGains[2] * pW
                + sideGains[3] * pV);
    }

    public final float computeYawCommand(float dt)
    {
        if (Math.abs(orientation.get(1, 0)) > 0.7)
        {
            return 0.0f;
        }

        // Rate mode: the command follows yawRate and is damped by gainYaw instead of the lighter
        // gainSpin.
        if (Math.abs(yawRate) > 0.05)
        {
            return yawRate * dt - rotationRate.getY() * gainYaw;
        }

        // atan2(x, z) of the forward axis, the same convention updateHeading uses for the target
        // point, so the two angles can be subtracted.
        float headingError = FastMath.atan2(orientation.get(0, 0),
                                             orientation.get(2, 0));
        headingError = desiredHeading - headingError;

        // Both angles lie in [-pi, pi], so a single wrap is enough. Example: desired 3.0 and
        // current -3.0 give 6.0, which wraps to 6.0 - 6.283 = -0.283.
        if (headingError > (float)Math.PI)
        {
            headingError -= 2.0f * (float)Math.PI;
        }
        if (headingError < -(float)Math.PI)
        {
            headingError += 2.0f * (float)Math.PI;
        }

        return dt * (headingError * gainYaw) - rotationRate.getY() * gainSpin;
    }

    public void reset()
    {
        // Holds the last computed target heading and clears the integrals, so the position terms
        // restart from the current offset alone.
        desiredHeading = targetHeading;
        integralX = 0.0f;
        integralZ = 0.0f;
    }

    // Recompute forward/side gain vectors based on current precision level
    protected final void updateGains()
    {
        float[] scaledGains = new float[5];
        // Example: gainExponent 3 gives 0.32, so scaledGains[0] = 0.32 * 24.7 = 7.904.
        float precisionMult = (1 << gainExponent) / 25.0f;

        scaledGains[0] = precisionMult * 24.7f;
        scaledGains[1] = precisionMult * 41.3f;
        scaledGains[2] = precisionMult * 27.5f;
        scaledGains[3] = precisionMult * 90.0f;
        scaledGains[4] = precisionMult * 15.0f;

        kGain = 0.4f;
        kRate = 1.0f;

        // The scaled values are rotated by one slot: 24.7 goes to acceleration, 41.3 to position,
        // 27.5 to velocity, 90 to tilt and 15 to rotation rate. Forward gains scale by roll/yaw
        // inertia.
        forwardGains[4] = 1.0f * rollInertia / yawInertia * scaledGains[0];
        forwardGains[0] = 1.0f * rollInertia / yawInertia * scaledGains[1];
        forwardGains[1] = 1.0f * rollInertia / yawInertia * scaledGains[2];
        forwardGains[2] = 1.0f * rollInertia / yawInertia * scaledGains[3];
        forwardGains[3] = 1.0f * rollInertia / yawInertia * scaledGains[4];

        // Side gains use the pitch/yaw inertia ratio instead of roll/yaw.
        sideGains[4] = 1.0f * pitchInertia / yawInertia * scaledGains[0];
        sideGains[0] = 1.0f * pitchInertia / yawInertia * scaledGains[1];
        sideGains[1] = 1.0f * pitchInertia / yawInertia * scaledGains[2];
        sideGains[2] = 1.0f * pitchInertia / yawInertia * scaledGains[3];
        sideGains[3] = 1.0f * pitchInertia / yawInertia * scaledGains[4];
    }

    public final void bind(ObjectModel targetObject, float pitchInertia,
                            float rollInertia, float yawInertia)
    {
        target = targetObject;
        this.pitchInertia = pitchInertia;
        this.rollInertia = rollInertia;
        this.yawInertia = yawInertia;
        updateGains();
    }

    protected final void updateState()
    {
        // With no bound target, the filtered terms keep their last values.
        if (target == null)
        {
            return;
        }

        float dx = position.getX() - targetX;
        float dz = position.getZ() - targetZ;

        // Past this point, the integrals grow only while the hover or promenade training runs.
        if (!InputState.getInstance().isActive(0)
                && !InputState.getInstance().isActive(InputState.PROMENADE))
        {
            return;
        }

        float distSq = dx * dx + dz * dz;

        // 0.2 and 0.5625 (0.75 squared) split the radius into bands. Example: detectRangeSq 49
        // (radius 7) shows inner below about 3.13 units, middle below 5.25, and outer beyond that.
        if (distSq < 0.2f * detectRangeSq)
        {
            ProximityIndicator.getInstance().showInner();
        }
        else if (distSq < 0.5625f * detectRangeSq)
        {
            ProximityIndicator.getInstance().showMiddle();
        }
        else
        {
            ProximityIndicator.getInstance().showOuter();

            // Leaving the detection radius resets the bound target object.
            if (distSq > detectRangeSq)
            {
                target.reset();
            }
        }

        // The integral is a sum of offset times timeStep, so it keeps growing while the offset
        // stays on one side.
        integralX += dx * timeStep;
        integralZ += dz * timeStep;

        // Example: dx 2 with integralX 0 gives 0.2 * 2 = 0.4. After the atan below, this becomes
        // about 0.38.
        filteredX = 0.2f * (dx + 0.33f * integralX);
        filteredZ = 0.2f * (dz + 0.33f * integralZ);

        velocityX = velocity.getX();
        velocityZ = velocity.getZ();
        accelerationX = acceleration.getX();
        accelerationZ = acceleration.getZ();

        // atan keeps every term within (-pi/2, pi/2), so large offsets, speeds or accelerations
        // saturate instead of growing without bound.
        filteredX = FastMath.atan(filteredX);
        filteredZ = FastMath.atan(filteredZ);
        velocityX = FastMath.atan(velocityX);
        velocityZ = FastMath.atan(velocityZ);
        accelerationX = FastMath.atan(accelerationX);
        accelerationZ = FastMath.atan(accelerationZ);
    }

    public final void setHeightOffset(float offset)
    {
        heightOffset = offset;
        // baseHeight is read only here, so a later change to it needs updateDesiredHeight.
        updateDesiredHeight();
    }

    /**
     * The while loops wrap any headingOffset into [-pi, pi]. Overwrites desiredHeading, cancelling
     * the hold set by reset.
     */
    protected final void updateHeading()
    {
        // atan2 of the target coordinates alone gives the bearing of the target point from the
        // origin, not from the helicopter. Example: target (0, -5) gives pi.
        targetHeading = (float)Math.atan2(targetX, targetZ) + headingOffset;

        while (targetHeading > (float)Math.PI)
        {
            targetHeading -= 2.0f * (float)Math.PI;
        }
        while (targetHeading < -(float)Math.PI)
        {
            targetHeading += 2.0f * (float)Math.PI;
        }

        desiredHeading = targetHeading;
    }

    protected final void updateDesiredHeight()
    {
        desiredHeight = heightOffset + baseHeight;
    }

    protected final void setDetectionLevel(int level)
    {
        // Level 1, and any value not listed below, gives 49.
        detectRangeSq = 49.0f;

        if (level == 0)
        {
            detectRangeSq = 16.0f;
        }
        else if (level == 2)
        {
            detectRangeSq = 64.0f;
        }
        else if (level == 3)
        {
            detectRangeSq = 100.0f;
        }
    }

    // === Accessors ===

    public final boolean isCollectiveByProgram()
    {
        return collectiveByProgram;
    }

    public final boolean isCyclicRollByProgram()
    {
        return cyclicRollByProgram;
    }

    public final boolean isCyclicNickByProgram()
    {
        return cyclicNickByProgram;
    }

    public final boolean isRudderByProgram()
    {
        return rudderByProgram;
    }

    public final float getDesiredHeight()
    {
        return desiredHeight;
    }

    public final boolean isInvertedFlight()
    {
        return invertedFlight;
    }

    public final float getHeading()
    {
        // Returns the computed target heading, not desiredHeading, so a hold set by reset is not
        // reflected.
        return targetHeading;
    }

}
