/*
 * Carries one helicopter state as a JGN message in public fields: the rotation matrix, position,
 * velocity, ef vector, the four control angles, the rotor speeds, and stall and tail saturation
 * values split into one for sound and one for display.
 */
package Messages;

import com.captiveimagination.jgn.message.Message;

/**
 * A helicopter state sent as a network message, with the same values as RemoteStatus.
 */
public final class RemoteStatusMessage21 extends Message {

    private static final long serialVersionUID = 1L;

    public short playerID;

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
