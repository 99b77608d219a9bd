package Messages;

import com.captiveimagination.jgn.message.Message;

/**
 * The older helicopter state message: no ef values, no tail saturation and a single stall rate.
 */
public final class RemoteStatusMessage extends Message {

    private static final long serialVersionUID = 1L;

    public short playerID;

    public float time;

    public float rot00, rot01, rot02;
    public float rot10, rot11, rot12;
    public float rot20, rot21, rot22;

    public float posX, posY, posZ;

    public float velX, velY, velZ;

    public float pitch, nick, roll, yaw;

    public float relativeOmegaRotor;
    public float relativeOmegaRotorAxis;

    public float stallRate;

    public boolean isCrashing;
}
