package Messages;

import java.io.Serializable;

/**
 * The state of one pilot's helicopter at one moment, sent over UDP: the orientation, position,
 * velocity and the values the sound and the displays need. It is a plain serializable object, as
 * the receiver lets through only the classes of this package, strings and primitives.
 */
public final class RemoteStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public short playerID;

    /** Simulation time of the state; a holder keeps only the newest. */
    public float time;

    public float rot00, rot01, rot02;
    public float rot10, rot11, rot12;
    public float rot20, rot21, rot22;

    public float posX, posY, posZ;

    public float velX, velY, velZ;

    public float efX, efY, efZ;

    public float pitch, nick, roll, yaw;

    public float relativeOmegaRotor;
    public float relativeOmegaRotorAxis;

    public float stallRateForSound;
    public float stallRateForDisplay;

    public float tailSaturationForSound;
    public float tailSaturationForDisplay;

    public boolean isCrashing;
}
