package net.ZaldeVel.sim.control;

import com.jme3.math.FastMath;

import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.ui.HelicopterAutopilot;

/**
 * Flies the channels a training's autopilot owns: it sets the helicopter's collective, elevator,
 * aileron and rudder from the autopilot's commands. The cyclic and rudder commands are stick
 * positions; the collective holds the height with a trim that it adjusts as it goes.
 */
public final class ControlAssist {

    /**
     * The pitch and roll inertia handed to the autopilot, against a yaw inertia of 1; it scales
     * the autopilot's cyclic gains to stick positions.
     */
    public static final float INERTIA = 0.03f;

    /** About the collective that holds a helicopter in the hover. */
    private static final float HOVER_COLLECTIVE = 0.4f;

    private static ControlAssist instance;

    private float trim = HOVER_COLLECTIVE;

    private ControlAssist() {
    }

    public static synchronized ControlAssist getInstance() {
        if (instance == null) {
            instance = new ControlAssist();
        }
        return instance;
    }

    /** Forgets the collective trim, for the next training that holds the height. */
    public void reset() {
        trim = HOVER_COLLECTIVE;
    }

    /**
     * Sets the channels the autopilot owns for a frame of dt seconds, leaving out the channels
     * whose input is switched off (indexed by InputChannel ordinal).
     */
    public void fly(HelicopterAutopilot pilot, ObjectModel model, float dt, boolean[] channelActive) {
        if (flies(pilot, InputChannel.COLLECTIVE, channelActive)) {
            trim = FastMath.clamp(trim + pilot.lateralTerm(dt), -1f, 1f);
            float collective = FastMath.clamp(trim + pilot.lateralTerm(1f), -1f, 1f);
            model.setInput(InputChannel.COLLECTIVE, pilot.isInvertedFlight() ? -collective : collective);
        }
        if (flies(pilot, InputChannel.NICK, channelActive)) {
            model.setInput(InputChannel.NICK, FastMath.clamp(pilot.computeForwardCommand(1f), -1f, 1f));
        }
        if (flies(pilot, InputChannel.ROLL, channelActive)) {
            model.setInput(InputChannel.ROLL, FastMath.clamp(pilot.computeSideCommand(1f), -1f, 1f));
        }
        if (flies(pilot, InputChannel.YAW, channelActive)) {
            // the model turns its nose right for a positive rudder, the autopilot for a negative
            model.setInput(InputChannel.YAW, FastMath.clamp(-pilot.computeYawCommand(1f), -1f, 1f));
        }
    }

    /** Whether the autopilot owns the channel and its input is switched on, so that fly sets it. */
    public static boolean flies(HelicopterAutopilot pilot, InputChannel channel, boolean[] channelActive) {
        return channelActive[channel.ordinal()] && (channel == InputChannel.COLLECTIVE ? pilot.isCollectiveByProgram()
                : channel == InputChannel.NICK ? pilot.isCyclicNickByProgram()
                : channel == InputChannel.ROLL ? pilot.isCyclicRollByProgram()
                : channel == InputChannel.YAW && pilot.isRudderByProgram());
    }
}
