/*
 * Hosts a MultiplayerSession server on a free local port and joins it with a RawPilot as a second
 * player. The pilot's sent states must then move that pilot's helicopter in the host's scene. All
 * exchange work happens in TaskScheduler updates: moveRemoteTo keeps updating until the pilot's
 * slot holds a helicopter at the sent x. The After method closes the pilot, stops the server and
 * takes traffic offline. It then runs two scheduler updates so the exchange leaves the shared
 * scheduler before the next test.
 */
package net.ZaldeVel.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Messages.RemoteStatus;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.game.TrafficManager;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.sky.Helicopter;

/** A simulator hosting a session: its helicopter goes to the pilots, theirs are shown moving. */
public class HostedFlightTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stays null if a test fails before host, which is why stop checks it.
     */
    private RawPilot pilot;

    @After
    public void stop() throws Exception {
        if (pilot != null) {
            pilot.close();
        }
        MultiplayerSession.getInstance().stopServer(null);
        TrafficManager.getInstance().setOnline(false);
        // the exchange leaves the clock's tasks on its next run; the first update may be skipped
        TaskScheduler.getInstance().update(20000000L);
        TaskScheduler.getInstance().update(20000000L);
        System.clearProperty("helix.data");
    }

    @Test(timeout = 20000)
    public void statesGoBothWaysAndMoveTheRemoteHelicopter() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath() + "/");
        GameContext game = new GameContext(null);
        Helicopter own = new Helicopter(Paths.getHelicopterPath("Mine/Mine.xml"), false, false);
        // This is the position the host reports in its own state, checked below.
        own.getModel().setPosition(3f, 4f, 5f);
        game.getScene().attachChild(own);
        TrafficManager.getInstance().attach(game);
        int port = host();
        PlayerSlot slot = moveRemoteTo(12.25f, 1f, port);
        // The remote helicopter is loaded from the path the pilot chose before joining.
        assertTrue(slot.helicopter.getPath().endsWith("Other.xml"));
        // The remote helicopter appearing must not replace the host's player helicopter.
        assertSame(own, game.getPlayerHelicopter());

        // The exchange also goes the other way: the pilot receives the host's state as player 0,
        // carrying the own x of exactly 3.
        RemoteStatus hosts = pilot.receiveState();
        assertEquals(0, hosts.playerID);
        assertEquals(3f, hosts.posX, 0f);
    }

    @Test(timeout = 20000)
    public void touchingAPilotsHelicopterCrashesOutsideTheSafetyZone() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath() + "/");
        GameContext game = new GameContext(null);
        Helicopter own = new Helicopter(Paths.getHelicopterPath("Mine/Mine.xml"), false, false);
        own.getModel().setPosition(3f, 4f, 5f);
        game.getScene().attachChild(own);
        TrafficManager.getInstance().attach(game);
        int port = host();

        // at its start place the own helicopter is in the safety zone
        moveRemoteTo(3.5f, 1f, port);
        assertFalse(own.getModel().isCrashed());
        // This moves the own helicopter's first coordinate to 30, away from its start. The remote
        // then closes in to 0.5 m again, and now a crash is expected.
        own.getModel().setCoordinate(0, 30f);
        moveRemoteTo(30.5f, 2f, port);
        assertTrue(own.getModel().isCrashed());
    }

    /** Hosts a session on a free port, which the pilot Alice joins; returns the port. */
    private int host() throws Exception {
        int port;
        // ServerSocket(0) gets a free port from the system. The probe is closed before the session
        // server binds that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // The session is initialised before startServer, whose true result the assertion requires.
        MultiplayerSession.getInstance().initialize();
        assertTrue(MultiplayerSession.getInstance().startServer(null, "Evening", "Host", port, 0, false,
                ConnectionMode.TCP_UDP_CLIENT_SERVER, "", new Airport("SkyBox/Dietersdorf/Dietersdorf", "SkyBox"),
                null, "", null));
        TrafficManager.getInstance().setOnline(true);
        pilot = new RawPilot(port);
        // Set before join, so the host's slot for this pilot loads Other/Other.xml.
        pilot.helicopter = "Other/Other.xml";
        pilot.join("Alice", "");
        return port;
    }

    /** Sends the pilot's state at (x, 4, 5) and runs the exchange until it puts the pilot's helicopter there. */
    private PlayerSlot moveRemoteTo(float x, float time, int port) throws Exception {
        RemoteStatus status = new RemoteStatus();
        // The three diagonal entries of 1 make an identity rotation. Each call within a test
        // passes a larger time.
        status.playerID = pilot.id;
        status.time = time;
        status.posX = x;
        status.posY = 4f;
        status.posZ = 5f;
        status.rot00 = 1f;
        status.rot11 = 1f;
        status.rot22 = 1f;
        pilot.sendState(status, port);
        PlayerSlot slot = null;
        // The loop ends only when the slot exists, has a helicopter, and that helicopter sits
        // exactly at the sent x. Each round unpauses and updates the scheduler by 20 ms, then
        // sleeps 10 ms. The test timeout bounds the loop.
        while (slot == null || slot.helicopter == null || slot.helicopter.getLocalTranslation().x != x) {
            TaskScheduler.getInstance().setPaused(false);
            TaskScheduler.getInstance().update(20000000L);
            slot = MultiplayerSession.getInstance().getPlayerSlots().get(pilot.id);
            Thread.sleep(10);
        }
        return slot;
    }
}
