/*
 * Runs a MultiplayerSession as a server inside the test JVM with no game attached, and drives it
 * through RawPilot clients over loopback TCP and UDP. Before each test a free port is picked and
 * the shared session singleton is initialized. After each test the pilots are closed and the
 * server is stopped. Tests therefore share no pilots, but they do share the Statistics singleton.
 * The tests check the join reply and the assigned id, refusal of a wrong password, relaying of
 * chat, the statistics counters, forwarding of states over UDP, and removal of a pilot whose
 * connection closes.
 */
package net.ZaldeVel.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Messages.PlayerAndHelicopterDescriptionMessage;
import Messages.RemoteStatus;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.stats.Statistics;

/** The server side of a session, as the console server runs it: no game, pilots over loopback. */
public class MultiplayerSessionServerTest {

    /**
     * The free port picked in startServer; the server, every pilot's TCP connect and every UDP
     * state send use it.
     */
    private int port;
    private RawPilot first;
    private RawPilot second;

    @Before
    public void startServer() throws Exception {
        // Binding to port 0 makes the system pick a free port; the probe socket is closed at once
        // so the server can bind the same number.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // The session is a process-wide singleton, so initialize is called on it before every test
        // and ahead of any startServer.
        MultiplayerSession.getInstance().initialize();
    }

    @After
    public void stopServer() throws Exception {
        // Pilots are closed before the server stops; a field stays null in tests that never create
        // that pilot, and leavingPilotIsRemoved nulls second after closing it.
        if (first != null) {
            first.close();
        }
        if (second != null) {
            second.close();
        }
        MultiplayerSession.getInstance().stopServer(null);
    }

    private void start(String password) {
        // startServer returns whether the server came up, and the password is the only argument
        // the tests vary; in TCP_UDP_CLIENT_SERVER mode the pilots join over TCP and send states
        // over UDP to the same port.
        assertTrue(MultiplayerSession.getInstance().startServer(null, "Evening", "", port, 0, false,
                ConnectionMode.TCP_UDP_CLIENT_SERVER, password, new Airport("SkyBox/Dietersdorf/Dietersdorf", "SkyBox"),
                null, "", null));
    }

    @Test(timeout = 20000)
    public void joinedPilotIsListedInTheStatus() throws Exception {
        start("");
        first = new RawPilot(port);
        // An accepted join is answered with a description message that carries the assigned id.
        Object reply = first.join("Alice", "");
        assertTrue(reply instanceof PlayerAndHelicopterDescriptionMessage);
        assertTrue(first.id > 0);
        // Waits for a pilot list of exactly one, so printStatus runs only after the server has
        // sent out the list with the new pilot.
        assertNotNull(first.readStateWith(1));

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // printStatus writes to System.out, so the stream is swapped for a buffer and restored in
        // finally, even if printing throws.
        System.setOut(new PrintStream(printed, true));
        try {
            MultiplayerSession.getInstance().printStatus();
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString(), printed.toString().contains("Evening"));
        assertTrue(printed.toString(), printed.toString().contains(first.id + " Alice 127.0.0.1"));
    }

    @Test(timeout = 20000)
    public void wrongPasswordIsRefused() throws Exception {
        start("secret");
        first = new RawPilot(port);
        Object reply = first.join("Mallory", "guess");
        // A refused join gets a CommandMessage with the command "refused" instead of a
        // description, and no slot is kept for it.
        assertTrue(reply instanceof CommandMessage);
        assertEquals("refused", ((CommandMessage) reply).command);
        assertTrue(MultiplayerSession.getInstance().getPlayerSlots().isEmpty());
    }

    @Test(timeout = 20000)
    public void chatLineReachesTheOtherPilot() throws Exception {
        start("");
        first = new RawPilot(port);
        first.join("Alice", "");
        second = new RawPilot(port);
        second.join("Bob", "");

        // Only the text is sent; the assertions below expect the server to add the sender's name
        // and id before it passes the line on.
        first.send(new CommandMessage("chat", "hello Bob"));
        // readChat skips the pilot lists that the second pilot also receives.
        CommandMessage line = second.readChat();
        assertNotNull(line);
        assertEquals("hello Bob", line.text);
        assertEquals("Alice", line.name);
        assertEquals(first.id, line.playerID);
    }

    @Test(timeout = 20000)
    public void sentChatLinesAndTheSessionsTimeAreCounted() throws Exception {
        // Statistics is a singleton shared with other tests, so the counters are read first and
        // only their growth is checked.
        Statistics stats = Statistics.getInstance();
        int chats = stats.getChatCount();
        long online = stats.getOnlineTime();
        long before = System.currentTimeMillis();
        start("");
        // Chat sent by the server itself is counted even with no pilot connected.
        MultiplayerSession.getInstance().sendChat("hello");
        MultiplayerSession.getInstance().sendChat("again");
        // Sleeping past one second means that at least one whole second of online time is on
        // record when the server stops.
        Thread.sleep(1200);
        MultiplayerSession.getInstance().stopServer(null);
        // The upper bound for the online time is the whole seconds from before the start to after
        // the stop; for example 1250 ms gives 1.
        long seconds = (System.currentTimeMillis() - before) / 1000;

        assertEquals(chats + 2, stats.getChatCount());
        assertTrue(stats.getOnlineTime() - online >= 1 && stats.getOnlineTime() - online <= seconds);
    }

    @Test(timeout = 20000)
    public void helicopterStateIsPassedOnOverUdp() throws Exception {
        start("");
        first = new RawPilot(port);
        first.join("Alice", "");
        second = new RawPilot(port);
        second.join("Bob", "");

        RemoteStatus status = new RemoteStatus();
        status.playerID = first.id;
        status.time = 1.5f;
        status.posX = 12.25f;
        ByteArrayOutputStream size = new ByteArrayOutputStream();
        new ObjectOutputStream(size).writeObject(status);
        // The state is serialized here the same way sendState does it, so that its size can be
        // checked against the 1024 bytes named in the message.
        assertTrue("a state must fit the receiver's 1024 bytes", size.size() <= 1024);
        // Sent from the first pilot's state socket, whose port was announced in its join, as a
        // datagram to the server's port.
        first.sendState(status, port);

        // The server is expected to pass the state on to the other pilot's announced UDP port,
        // with the id, the position and the time unchanged.
        RemoteStatus received = second.receiveState();
        assertEquals(first.id, received.playerID);
        assertEquals(12.25f, received.posX, 0f);
        assertEquals(1.5f, received.time, 0f);
    }

    @Test(timeout = 20000)
    public void leavingPilotIsRemoved() throws Exception {
        start("");
        first = new RawPilot(port);
        first.join("Alice", "");
        second = new RawPilot(port);
        second.join("Bob", "");
        // Both pilots are registered once the first pilot sees a list of two.
        assertNotNull(first.readStateWith(2));

        // Closing the connection is the leave; the server must then drop slot 2, which the second
        // joiner got, and send a one-pilot list to the pilot that remains.
        second.close();
        second = null;
        assertNotNull(first.readStateWith(1));
        assertFalse(MultiplayerSession.getInstance().getPlayerSlots().containsKey((short) 2));
    }
}
