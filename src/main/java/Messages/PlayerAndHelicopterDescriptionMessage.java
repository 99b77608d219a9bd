package Messages;

import java.net.InetAddress;

import com.captiveimagination.jgn.message.Message;

/**
 * Describes one pilot of a session: the id the server gave, the name, the helicopter, the address
 * and UDP port the states go to, and the password and program version sent when joining.
 */
public final class PlayerAndHelicopterDescriptionMessage extends Message {

    private static final long serialVersionUID = 1L;

    public short id;
    public String helicopterPath;
    public String playerName;
    public String osName;
    public String password;
    public InetAddress inetAddress;
    public int port;
    public int version;
    public int subversion;
    public int revision;
}
