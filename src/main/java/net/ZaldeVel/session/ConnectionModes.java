package net.ZaldeVel.session;

/**
 * The names of the network protocols as the session dialogs show them, and the protocol ids of
 * the public session list.
 */
public final class ConnectionModes {

    private static final String[] LABELS = {
        "TCP Client/Server",
        "UDP Client/Server",
        "TCP/UDP Peer-to-Peer",
        "TCP/UDP Client/Server",
        "Unknown"
    };

    private ConnectionModes() {
    }

    /** The label of the mode; fromLabel turns it back into the mode. */
    public static String toLabel(ConnectionMode mode) {
        return LABELS[mode.ordinal()];
    }

    /** The mode with the given label, or UNKNOWN_MODE for any other text. */
    public static ConnectionMode fromLabel(String label) {
        for (ConnectionMode mode : ConnectionMode.values()) {
            if (LABELS[mode.ordinal()].equals(label)) {
                return mode;
            }
        }
        return ConnectionMode.UNKNOWN_MODE;
    }

    /** The mode with the given id of the session list (its position in ConnectionMode). */
    public static ConnectionMode fromId(int id) {
        if (id >= 0 && id < ConnectionMode.values().length) {
            return ConnectionMode.values()[id];
        }
        return ConnectionMode.UNKNOWN_MODE;
    }
}
