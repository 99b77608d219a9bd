/*
 * Checks the conversions in ConnectionModes between ConnectionMode values, their labels and
 * numeric ids. Every mode must survive a round trip through its label. Unknown labels and
 * out-of-range ids give UNKNOWN_MODE, and an id picks the mode at that position.
 */
package net.ZaldeVel.session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConnectionModesTest {

    @Test
    public void everyLabelTurnsBackIntoItsMode() {
        // values() includes UNKNOWN_MODE too, so its label must also convert back.
        for (ConnectionMode mode : ConnectionMode.values()) {
            assertEquals(mode, ConnectionModes.fromLabel(ConnectionModes.toLabel(mode)));
        }
    }

    @Test
    public void unknownLabelOrIdGivesUnknownMode() {
        assertEquals(ConnectionMode.UNKNOWN_MODE, ConnectionModes.fromLabel("Carrier pigeon"));
        assertEquals(ConnectionMode.UNKNOWN_MODE, ConnectionModes.fromId(-1));
        // Ids below and above the valid range are both rejected.
        assertEquals(ConnectionMode.UNKNOWN_MODE, ConnectionModes.fromId(99));
    }

    @Test
    public void sessionListIdIsThePositionOfTheMode() {
        // Id 3 and id 0 both map to the mode at that position.
        assertEquals(ConnectionMode.TCP_UDP_CLIENT_SERVER, ConnectionModes.fromId(3));
        assertEquals(ConnectionMode.TCP_CLIENT_SERVER, ConnectionModes.fromId(0));
    }
}
