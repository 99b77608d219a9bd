package net.ZaldeVel.session;

import com.captiveimagination.jgn.message.Message;

/**
 * A command between a client and the server: "chat" carries a chat line, "update" asks for the
 * session state, "refused" turns a join down, "stop" tells the clients the server stops.
 */
public final class CommandMessage extends Message {

    private static final long serialVersionUID = 1L;

    /** The pilot the command comes from. */
    public short playerID;
    public String name;
    public String command;
    public String text;

    public CommandMessage(String command, String text) {
        this.command = command;
        this.text = text;
    }
}
