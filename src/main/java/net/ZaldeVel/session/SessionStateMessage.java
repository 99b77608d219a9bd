package net.ZaldeVel.session;

import com.captiveimagination.jgn.message.Message;

import Messages.PlayerAndHelicopterDescriptionMessage;

/**
 * The state of a session as the server sends it: the session name, its airport and every pilot.
 * With loadScene set, the clients load the airport.
 */
public final class SessionStateMessage extends Message {

    private static final long serialVersionUID = 1L;

    public String sessionName;
    public String airportKey;
    public String airportName;
    public boolean loadScene;
    public PlayerAndHelicopterDescriptionMessage[] players;
}
