/*
 * Runs one multiplayer session for the whole program, either hosting it or joining one elsewhere.
 * As host, startServer opens a TCP listener and a UDP receiver on one port, then runs an accept
 * thread that makes a SessionConnection per socket and, outside TCP_CLIENT_SERVER mode, a relay
 * thread that passes states between pilots. As client, joinSession does a blocking handshake and
 * startSession then starts the reading, UDP and poll threads, so the two must be called in that
 * order. Incoming messages come back through onMessage and onClosed; network threads change peers
 * and connections, while playerSlots is changed through onGameThread. Both stopServer and leave
 * end in endLocally, which clears the pilots and exits the online mode.
 */
package net.ZaldeVel.session;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import com.captiveimagination.jgn.message.Message;
import de.lessvoid.nifty.controls.ListBoxSelectionChangedEvent;

import Messages.PlayerAndHelicopterDescriptionMessage;
import Messages.RemoteStatus;
import Messages.RemoteStatusMessage;
import Messages.RemoteStatusMessage21;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.update.ServerAddress;

/**
 * The multiplayer session, hosted here (by the console server or a simulator) or joined at
 * another host. Messages go over TCP as serialized message objects; the helicopter states go over
 * UDP, and the server passes each pilot's newest state on to the other pilots.
 */
public final class MultiplayerSession {

    /**
     * Sent with each pilot description and printed by printStatus.
     */
    private static final String OS_VERSION = System.getProperty("os.version");

    /**
     * Created lazily by getInstance and kept for the program's life.
     */
    private static MultiplayerSession instance;

    /** The spectating and visibility chosen in the pilots window, kept by pilot name. */
    public HashMap<String, StateFlags> stateFlags = new HashMap<String, StateFlags>();

    /** The other pilots by id. Changed on the game thread when there is a game. */
    private final HashMap<Short, PlayerSlot> playerSlots = new HashMap<Short, PlayerSlot>();

    /**
     * Null for the console server; every use that needs the game checks for null first.
     */
    private GameContext game;
    /**
     * Id 0 when this program hosts, -1 while a join waits for the server's reply.
     */
    private PlayerInfo localPlayer;
    private ConnectionMode protocol;
    private String sessionName = "";
    private String sessionPassword = "";
    private String serverInfo = "";
    private Airport airport;
    private boolean internet;
    private int port;
    private FileWriter logWriter;
    private PilotInfoPanel pilotInfoWindow;
    private UdpReceiver udpReceiver;

    /**
     * Volatile because the accept, relay and connection threads read these flags.
     */
    private volatile boolean serverRunning;
    private volatile boolean shuttingDown;
    private ServerSocket serverSocket;
    /**
     * Set to 1 by startServer and taken in admit, so ids are not reused within a session; as a
     * short it wraps to -32768 after 32767.
     */
    private short nextPlayerId;
    /**
     * connections holds every accepted socket, admitted or not; peers holds only admitted pilots,
     * keyed by the id admit gave them.
     */
    private final Vector<SessionConnection> connections = new Vector<SessionConnection>();
    private final Map<Short, SessionConnection> peers = new ConcurrentHashMap<Short, SessionConnection>();

    /** At a host that takes part as a pilot: the other pilots' newest states the relay took. */
    private final Map<Short, RemoteStatus> relayed = new ConcurrentHashMap<Short, RemoteStatus>();

    /**
     * Non-null exactly while this program has joined a session; isConnected and onMessage rely on
     * that.
     */
    private volatile SessionConnection serverLink;
    /**
     * The server's IP with the session port, because the host receives states on its session port.
     */
    private InetSocketAddress serverStatusAddress;
    /**
     * Kept here because the confirmation popup answers later, through onConfirmed.
     */
    private String endReason;
    /**
     * Only runs for a joined session; leave stops it.
     */
    private UpdatePollThread pollThread;
    /** When this program entered its session, ms, or 0 outside one. */
    private long onlineSince;

    /**
     * Private: the only instance comes from getInstance.
     */
    private MultiplayerSession() {
    }

    /**
     * Synchronized so two threads calling it at once still share one instance.
     */
    public static synchronized MultiplayerSession getInstance() {
        if (instance == null) {
            instance = new MultiplayerSession();
        }
        return instance;
    }

    /** Starts with no pilots, no remembered pilot flags and an empty chat. */
    public void initialize() {
        // Pilot flags are kept by name and would otherwise carry over into the next session.
        stateFlags.clear();
        playerSlots.clear();
        ChatManager.getInstance().initialize(null, "");
    }

    /**
     * Opens a session on the given port, TCP for the messages and UDP for the states. A simulator
     * hosting it takes part as pilot 0 under clientName; the console server passes no game and an
     * empty name.
     *
     * @param clientPort not used: the host receives the states on the session port
     * @param scene not used: the clients get the airport through sendSceneDescription
     * @param log where the session's events are written, or null
     * @return whether the session is open
     */
    public boolean startServer(GameContext game, String sessionName, String clientName, int port, int clientPort,
            boolean internet, ConnectionMode mode, String password, Airport airport, Object scene,
            String serverInfo, FileWriter log) {
        // Refuses while already hosting or joined, so an open session's sockets are never
        // replaced.
        if (isConnected()) {
            return false;
        }
        try {
            // TCP messages and UDP states share the same port number.
            serverSocket = new ServerSocket(port);
            udpReceiver = new UdpReceiver(port);
        } catch (IOException e) {
            System.out.println("Cannot open port " + port + ": " + e.getMessage());
            // If the UDP port fails after the TCP port opened, the TCP listener is closed again so
            // the port is free.
            closeServerSocket();
            return false;
        }
        this.game = game;
        this.sessionName = sessionName;
        this.sessionPassword = password == null ? "" : password;
        this.serverInfo = serverInfo;
        this.airport = airport;
        this.internet = internet;
        this.port = port;
        this.protocol = mode;
        this.logWriter = log;
        // The host's own pilot is id 0 and has no address; clients get ids from 1.
        localPlayer = new PlayerInfo((short) 0, clientName, null, port, OS_VERSION);
        localPlayer.setHelicopterPath(helicopterOf(game));
        // States relayed in an earlier session would otherwise be returned by takeStatus.
        relayed.clear();
        nextPlayerId = 1;
        ChatManager.getInstance().initialize(game, clientName);
        // Set before the threads start, so onMessage already accepts messages from the first
        // connection.
        serverRunning = true;
        shuttingDown = false;
        onlineSince = System.currentTimeMillis();

        udpReceiver.start();
        // Local copies keep the threads on these sockets even after closeServerSocket or
        // stopUdpReceiver clears the fields.
        final ServerSocket listener = serverSocket;
        final UdpReceiver receiver = udpReceiver;
        new Thread("Session server") {
            @Override
            public void run() {
                // Ends once closeServerSocket closes the listener: accept then throws, the
                // exception is swallowed and the loop test fails.
                while (!listener.isClosed()) {
                    try {
                        SessionConnection connection = new SessionConnection(listener.accept());
                        connections.add(connection);
                        connection.start();
                    } catch (IOException e) {
                    }
                }
            }
        }.start();
        // In TCP_CLIENT_SERVER mode states come as messages and receiveAtServer forwards them, so
        // no relay thread is needed.
        if (mode != ConnectionMode.TCP_CLIENT_SERVER) {
            new Thread("Session states") {
                @Override
                public void run() {
                    relayStates(listener, receiver);
                }
            }.start();
        }
        ModeManager.getInstance().setMode(net.ZaldeVel.mode.SimulatorMode.ONLINE_SERVER);
        log("Session " + sessionName + " started on port " + port + " ("
                + ConnectionModes.toLabel(mode) + (internet ? ", internet" : ", local net") + ")");
        // Lists the session publicly only when it is an internet session.
        announce();
        return true;
    }

    /** The server information given to startServer. */
    public String getServerInfo() {
        return serverInfo;
    }

    /** Tells the pilots the server stops, then closes the session. */
    public synchronized void stopServer(String reason) {
        // A second call, or a call without a session, does nothing.
        if (!serverRunning) {
            return;
        }
        shuttingDown = true;
        CommandMessage stop = new CommandMessage("stop", reason);
        // Iterates over a copy because closing a connection can call onClosed, which removes it
        // from connections.
        for (SessionConnection connection : new Vector<SessionConnection>(connections)) {
            connection.send(stop);
            connection.close();
        }
        connections.clear();
        peers.clear();
        closeServerSocket();
        stopUdpReceiver();
        if (internet) {
            // Takes the session off the public list that announce added it to.
            callSessionList("withdraw.php?port=" + port);
        }
        log("Session " + sessionName + " stopped");
        // Cleared only after the cleanup, so isConnected stays true until the session is fully
        // closed.
        serverRunning = false;
        shuttingDown = false;
        endLocally(net.ZaldeVel.mode.SimulatorMode.ONLINE_SERVER);
    }

    public boolean isServerRunning() {
        return serverRunning;
    }

    public boolean isShuttingDown() {
        return shuttingDown;
    }

    /** Prints the session and its pilots to the console. */
    public void printStatus() {
        // Without this check airport could be null in the lines below.
        if (!serverRunning) {
            System.out.println("No session is running.");
            return;
        }
        System.out.println("Session " + sessionName + " on port " + port + ", "
                + ConnectionModes.toLabel(protocol) + (internet ? ", internet" : ", local net")
                + (sessionPassword.length() > 0 ? ", with password" : ""));
        System.out.println("Airport: " + airport.getKey() + " (" + airport.getName() + ")");
        System.out.println("Pilots: " + peers.size());
        for (SessionConnection peer : peers.values()) {
            PlayerInfo pilot = peer.slot.player;
            // Prints id, name, address, UDP port, OS and, if known, helicopter file.
            System.out.println("  " + pilot.getPlayerId() + " " + pilot.getPlayerName() + " "
                    + pilot.getInetAddress().getHostAddress() + ":" + pilot.getPort() + " " + pilot.getOsName()
                    + (pilot.getHelicopterPath() != null ? " " + pilot.getHelicopterPath() : ""));
        }
    }

    /**
     * Joins the session at ip and port: sends this pilot's description and waits for the id the
     * server gives. The messages start to flow with startSession.
     *
     * @param clientPort the UDP port the states are received on, 0 for any free one
     * @return whether the server took the pilot in
     */
    public boolean joinSession(GameContext game, String name, String ip, int port, int clientPort,
            ConnectionMode mode, String password) {
        if (isConnected()) {
            return false;
        }
        // Created before the try so the catch can close it whatever step failed.
        Socket socket = new Socket();
        UdpReceiver receiver = null;
        try {
            // Connecting and waiting for the handshake reply each give up after 5 seconds.
            socket.connect(new InetSocketAddress(ip, port), 5000);
            socket.setSoTimeout(5000);
            // With clientPort 0 the system picks a free port; the port really bound is what the
            // description tells the server.
            receiver = new UdpReceiver(clientPort);
            SessionConnection link = new SessionConnection(socket);
            sessionPassword = password == null ? "" : password;
            PlayerInfo player = new PlayerInfo((short) -1, name, socket.getLocalAddress(),
                    receiver.socket.getLocalPort(), OS_VERSION);
            player.setHelicopterPath(helicopterOf(game));
            link.send(player.toMessageWithOs(OS_VERSION));
            // Blocks until the server answers with the pilot's description or with a "refused"
            // command.
            Object reply = link.receive();
            if (!(reply instanceof PlayerAndHelicopterDescriptionMessage)) {
                // A refusal shows the server's reason, e.g. "wrong password"; any other reply
                // counts as no answer.
                String reason = reply instanceof CommandMessage ? ((CommandMessage) reply).text : "no answer";
                throw new IOException("refused: " + reason);
            }
            // The read timeout is lifted so the connection's reading thread can wait for messages
            // indefinitely.
            socket.setSoTimeout(0);
            // The server answers with this pilot's own description carrying the id it gave.
            player.setPlayerId(((PlayerAndHelicopterDescriptionMessage) reply).id);
            this.game = game;
            this.protocol = mode;
            // onConfirmed compares against this name to tell whether a confirmation still belongs
            // to this session.
            this.sessionName = ip + ":" + port;
            this.port = port;
            localPlayer = player;
            udpReceiver = receiver;
            serverStatusAddress = new InetSocketAddress(socket.getInetAddress(), port);
            ChatManager.getInstance().initialize(game, name);
            // Set last, so isConnected turns true only once every other field is ready.
            serverLink = link;
            onlineSince = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            System.out.println("Cannot join the session at " + ip + ":" + port + ": " + e.getMessage());
            try {
                socket.close();
            } catch (IOException e2) {
            }
            if (receiver != null) {
                receiver.socket.close();
            }
            sessionPassword = "";
            return false;
        }
    }

    /** Starts the joined session: the messages, the states and the regular session updates. */
    public void startSession() {
        SessionConnection link = serverLink;
        // Does nothing without a joined session or when the connection's thread already runs.
        if (link == null || link.isAlive()) {
            return;
        }
        link.start();
        udpReceiver.start();
        // Keeps asking the server for its session state while the session lasts.
        pollThread = new UpdatePollThread();
        pollThread.start();
        ModeManager.getInstance().setMode(net.ZaldeVel.mode.SimulatorMode.ONLINE_CLIENT);
        if (game != null) {
            game.getVehicleManager().setOnline(true);
        }
    }

    /**
     * Stops the hosted session or leaves the joined one, after asking when the simulator is set
     * to ask.
     */
    public void disconnect(String reason) {
        if (!isConnected()) {
            return;
        }
        // Stored for onConfirmed, which may run later from the popup.
        endReason = reason;
        if (game != null && game.getApplication().isAskDisconnectConfirmation()) {
            String question = Localization.getInstance().getBundle().getString(serverRunning ? "stopServer" : "disconnect");
            // The popup's callback carries the current session name, so a late answer can be
            // matched against it.
            PopupManager.getInstance().showConfirmPopup(question, new SessionConfirmCallback(this, sessionName));
        } else {
            onConfirmed(sessionName);
        }
    }

    /**
     * Ends the given session if it is still the current one; the pilots of a hosted session are
     * told the reason given to disconnect.
     */
    public void onConfirmed(String session) {
        // A confirmation for an ended session is ignored: after joining "a:1" and later "b:2", a
        // stale popup for "a:1" leaves "b:2" open.
        if (!session.equals(sessionName)) {
            return;
        }
        if (serverRunning) {
            stopServer(endReason);
        } else {
            leave();
        }
    }

    /** Whether this program hosts or has joined a session. */
    public boolean isConnected() {
        // True while hosting or joined; both startServer and joinSession refuse when it is true.
        return serverRunning || serverLink != null;
    }

    public String getSessionPassword() {
        return sessionPassword;
    }

    /** This program's pilot. */
    public PlayerInfo getLocalPlayer() {
        return localPlayer;
    }

    public HashMap<Short, PlayerSlot> getPlayerSlots() {
        return playerSlots;
    }

    public PilotInfoPanel getPilotInfoWindow() {
        return pilotInfoWindow;
    }

    /** Sends a chat line to the other pilots; the statistics count it. */
    public void sendChat(String text) {
        // Counted even when no session is open and the line goes nowhere.
        Statistics.getInstance().addChatCount(1);
        CommandMessage chat = new CommandMessage("chat", text);
        chat.playerID = localPlayer.getPlayerId();
        chat.name = localPlayer.getPlayerName();
        if (serverRunning) {
            // The host sends the line to every pilot itself; a client sends it to the server,
            // which passes it on.
            sendToPilots(chat, null);
            log("<" + chat.name + "> " + text);
        } else if (serverLink != null) {
            serverLink.send(chat);
        }
    }

    /**
     * Sends a command to the server; at the server, "update" sends the session state to every
     * pilot.
     */
    public void sendCommand(String command) {
        if (serverRunning) {
            // At the host only "update" does something: every pilot gets the session state.
            if (command.equals("update")) {
                sendToPilots(stateMessage(false), null);
            }
        } else if (serverLink != null) {
            // Id and name are set here, though the server replaces them with the ones it gave this
            // pilot.
            CommandMessage message = new CommandMessage(command, null);
            message.playerID = localPlayer.getPlayerId();
            message.name = localPlayer.getPlayerName();
            serverLink.send(message);
        }
    }

    /**
     * Sends this pilot's helicopter state: a client to the server, a host that takes part as a
     * pilot to its pilots. It goes over UDP, or as a message in TCP_CLIENT_SERVER mode.
     */
    public void sendStatus(RemoteStatus status) {
        status.playerID = localPlayer.getPlayerId();
        // In this mode the state goes over the message connection instead of UDP.
        if (protocol == ConnectionMode.TCP_CLIENT_SERVER) {
            RemoteStatusMessage21 message = toMessage(status);
            if (serverRunning) {
                sendToPilots(message, null);
            } else if (serverLink != null) {
                serverLink.send(message);
            }
            return;
        }
        // Read once because stopUdpReceiver may null the field from another thread.
        UdpReceiver receiver = udpReceiver;
        if (receiver == null) {
            return;
        }
        try {
            // Serialized once and the same bytes sent to every receiver.
            byte[] data = serialize(status);
            if (serverRunning) {
                // The host sends to each pilot's state address, taken from its description in
                // admit.
                for (SessionConnection to : peers.values()) {
                    receiver.socket.send(new DatagramPacket(data, data.length, to.statusAddress));
                }
            } else if (serverLink != null) {
                receiver.socket.send(new DatagramPacket(data, data.length, serverStatusAddress));
            }
        } catch (IOException e) {
        }
    }

    /** The pilot's newest state that was not taken yet, or null. */
    public RemoteStatus takeStatus(PlayerSlot slot) {
        // A host in a UDP mode takes states from the relay's map; removing them returns each state
        // only once.
        if (serverRunning && protocol != ConnectionMode.TCP_CLIENT_SERVER) {
            return relayed.remove(slot.player.getPlayerId());
        }
        // Otherwise the pilot's holder is asked, and null is returned when it has no new state.
        if (!slot.handler.hasPending()) {
            return null;
        }
        // Copied into a fresh object so the holder can keep taking newer states.
        RemoteStatus status = new RemoteStatus();
        slot.handler.copyLatestInto(status);
        return status;
    }

    /** Tells the server whether this pilot spectates the given pilot. */
    public void notifySpectating(short playerId) {
        // Unknown pilot ids are ignored.
        PlayerSlot slot = playerSlots.get(playerId);
        if (slot == null) {
            return;
        }
        if (serverLink != null) {
            // A client reports the choice to the server; a host that takes part only logs its own
            // choice.
            serverLink.send(new FlagMessage(playerId, slot.spectating, slot.active));
        } else if (serverRunning) {
            logSpectating(localPlayer.getPlayerName(), slot.player.getPlayerName(), slot.spectating);
        }
    }

    /** Gets the other pilots afresh from the server; at the server, sends them to every pilot. */
    public void reloadRemote() {
        // A client drops its pilot list on the game thread and rebuilds it from the state that
        // "update" brings back.
        if (serverLink != null) {
            onGameThread(new Runnable() {
                @Override
                public void run() {
                    playerSlots.clear();
                    refreshPilotsWindow();
                }
            });
        }
        // At the host this sends the state to every pilot; at a client it asks the server for it.
        sendCommand("update");
    }

    /** Has the pilots load the airport of the hosted session. */
    public void sendSceneDescription() {
        if (serverRunning) {
            // Only a host can send the airport; true makes each client load it in applyState.
            sendToPilots(stateMessage(true), null);
        }
    }

    /** Opens the pilots window. */
    public void showInfo() {
        if (pilotInfoWindow == null) {
            // Created once and reused for the rest of the program.
            pilotInfoWindow = new PilotInfoPanel("info", game, 10, 100, 250, 300);
        }
        pilotInfoWindow.rebuildList();
        pilotInfoWindow.show();
    }

    public void showChat() {
        ChatManager.getInstance().openChat();
    }

    public void onPilotSelectionChanged(ListBoxSelectionChangedEvent<String> event) {
        if (pilotInfoWindow != null) {
            pilotInfoWindow.onSelectionChanged(event);
        }
    }

    /** Handles a message that came in on a connection. */
    void onMessage(SessionConnection connection, Message message) {
        // Identity tells the server link from pilot connections; contains drops connections
        // already removed or from an earlier session.
        if (connection == serverLink) {
            receiveAtClient(message);
        } else if (serverRunning && connections.contains(connection)) {
            receiveAtServer(connection, message);
        }
    }

    /** Handles the end of a connection: a pilot leaving, or the server going away. */
    void onClosed(SessionConnection connection) {
        // Losing the server link ends the joined session.
        if (connection == serverLink) {
            System.out.println("The connection to the session ended.");
            leave();
            return;
        }
        connections.remove(connection);
        // Removes the pilot only when peers still maps its id to this connection; an unadmitted
        // connection has no slot and is just dropped.
        if (connection.slot != null && peers.remove(connection.slot.player.getPlayerId(), connection)) {
            final short id = connection.slot.player.getPlayerId();
            onGameThread(new Runnable() {
                @Override
                public void run() {
                    playerSlots.remove(id);
                    refreshPilotsWindow();
                }
            });
            // The remaining pilots get the new list and the public list the new pilot count.
            log(connection.slot.player.getPlayerName() + " left");
            sendToPilots(stateMessage(false), null);
            announce();
        }
    }

    private void receiveAtServer(SessionConnection connection, Message message) {
        // Before admission only a pilot description is accepted; every other message is dropped.
        if (connection.slot == null) {
            if (message instanceof PlayerAndHelicopterDescriptionMessage) {
                admit(connection, (PlayerAndHelicopterDescriptionMessage) message);
            }
            return;
        }
        short id = connection.slot.player.getPlayerId();
        if (message instanceof CommandMessage) {
            CommandMessage command = (CommandMessage) message;
            // Id and name are replaced by those the server gave this connection, whatever the
            // client wrote into the message.
            command.playerID = id;
            command.name = connection.slot.player.getPlayerName();
            if ("chat".equals(command.command)) {
                sendToPilots(command, connection);
                showChatLine(command.name, command.text);
            } else if ("update".equals(command.command)) {
                // An "update" is answered only to the pilot that asked.
                connection.send(stateMessage(false));
            }
        } else if (message instanceof FlagMessage) {
            // The message's code field is read as the watched pilot's id and its reliable field as
            // the spectating flag.
            PlayerSlot watched = playerSlots.get(((FlagMessage) message).code);
            if (watched != null) {
                logSpectating(connection.slot.player.getPlayerName(), watched.player.getPlayerName(),
                        ((FlagMessage) message).reliable);
            }
        } else if (message instanceof RemoteStatusMessage21) {
            ((RemoteStatusMessage21) message).playerID = id;
            // The state is kept for takeStatus and the relay and also forwarded to the other
            // pilots.
            connection.slot.handler.offerStatusMessage21((RemoteStatusMessage21) message);
            sendToPilots(message, connection);
        } else if (message instanceof RemoteStatusMessage) {
            ((RemoteStatusMessage) message).playerID = id;
            connection.slot.handler.offerStatusMessage((RemoteStatusMessage) message);
            sendToPilots(message, connection);
        }
    }

    /** Takes a pilot into the session unless the password is wrong. */
    private void admit(SessionConnection connection, PlayerAndHelicopterDescriptionMessage description) {
        // With an empty session password every pilot is admitted.
        if (sessionPassword.length() > 0 && !sessionPassword.equals(description.password)) {
            connection.send(new CommandMessage("refused", "wrong password"));
            connection.close();
            log(description.playerName + " was refused: wrong password");
            return;
        }
        final short id;
        // Synchronized because several connection threads may admit pilots at the same time.
        synchronized (this) {
            id = nextPlayerId++;
        }
        description.id = id;
        // Cleared because this description is sent back and later listed in every session state.
        description.password = null;
        // The address reported by the pilot is replaced by the address its connection comes from.
        description.inetAddress = connection.getSocket().getInetAddress();
        connection.description = description;
        // States go to that address and the UDP port the pilot reported.
        connection.statusAddress = new InetSocketAddress(description.inetAddress, description.port);
        final PlayerSlot slot = newSlot(new PlayerInfo(description));
        connection.slot = slot;
        // Added to peers at once so sendToPilots and the relay reach the pilot; playerSlots
        // follows on the game thread.
        peers.put(id, connection);
        onGameThread(new Runnable() {
            @Override
            public void run() {
                playerSlots.put(id, slot);
                refreshPilotsWindow();
            }
        });
        // Sending the description with its id back is the reply that joinSession waits for.
        connection.send(description);
        log(description.playerName + " joined from " + description.inetAddress.getHostAddress());
        sendToPilots(stateMessage(false), null);
        announce();
    }

    private void receiveAtClient(Message message) {
        // Session states are applied on the game thread, where playerSlots is kept.
        if (message instanceof SessionStateMessage) {
            final SessionStateMessage state = (SessionStateMessage) message;
            onGameThread(new Runnable() {
                @Override
                public void run() {
                    applyState(state);
                }
            });
        } else if (message instanceof CommandMessage) {
            CommandMessage command = (CommandMessage) message;
            if ("chat".equals(command.command)) {
                showChatLine(command.name, command.text);
            } else if ("stop".equals(command.command)) {
                System.out.println("The server stopped the session" + (command.text != null ? " (" + command.text + ")" : ""));
            }
        } else if (message instanceof RemoteStatusMessage21) {
            // States of pilots this client does not know yet are dropped.
            PlayerSlot slot = playerSlots.get(((RemoteStatusMessage21) message).playerID);
            if (slot != null) {
                slot.handler.offerStatusMessage21((RemoteStatusMessage21) message);
            }
        } else if (message instanceof RemoteStatusMessage) {
            PlayerSlot slot = playerSlots.get(((RemoteStatusMessage) message).playerID);
            if (slot != null) {
                slot.handler.offerStatusMessage((RemoteStatusMessage) message);
            }
        }
    }

    /** Brings the pilot slots in line with the server's list; loads the airport when asked. */
    private void applyState(SessionStateMessage state) {
        // With this pilot at id 3 and a state listing 0, 3 and 5, slots 0 and 5 are kept or added
        // and all others removed.
        HashSet<Short> ids = new HashSet<Short>();
        for (PlayerAndHelicopterDescriptionMessage description : state.players) {
            if (description.id == localPlayer.getPlayerId()) {
                continue;
            }
            ids.add(description.id);
            if (!playerSlots.containsKey(description.id)) {
                // Existing slots are kept, so their state holders and flags survive each update.
                playerSlots.put(description.id, newSlot(new PlayerInfo(description)));
            }
        }
        playerSlots.keySet().retainAll(ids);
        refreshPilotsWindow();
        if (state.loadScene && game != null) {
            // Loads the airport only when the host asked for it, never on plain updates.
            game.getApplication().switchAirport(state.airportKey, state.airportName, true, false, 0);
        }
    }

    private PlayerSlot newSlot(PlayerInfo player) {
        PlayerSlot slot = new PlayerSlot();
        slot.player = player;
        // The holder is told whether states arrive as TCP messages.
        slot.handler = new LatestStatusHolder(protocol == ConnectionMode.TCP_CLIENT_SERVER, player.getPlayerId(), game);
        // Flags are kept by name, so a pilot who leaves and joins again gets the earlier choices
        // back.
        StateFlags flags = stateFlags.get(player.getPlayerName());
        if (flags != null) {
            slot.spectating = flags.spectating;
            slot.active = flags.active;
        }
        return slot;
    }

    private SessionStateMessage stateMessage(boolean loadScene) {
        SessionStateMessage state = new SessionStateMessage();
        state.sessionName = sessionName;
        state.airportKey = airport.getKey();
        state.airportName = airport.getName();
        state.loadScene = loadScene;
        Vector<PlayerAndHelicopterDescriptionMessage> players = new Vector<PlayerAndHelicopterDescriptionMessage>();
        // The host is listed only when it takes part as a pilot; the console server's empty name
        // keeps it out.
        if (localPlayer.getPlayerName().length() > 0) {
            PlayerAndHelicopterDescriptionMessage host = localPlayer.toMessageWithOs(OS_VERSION);
            host.password = null;
            players.add(host);
        }
        // Each peer appears with the description it was admitted with, password already cleared.
        for (SessionConnection peer : peers.values()) {
            players.add(peer.description);
        }
        state.players = players.toArray(new PlayerAndHelicopterDescriptionMessage[players.size()]);
        return state;
    }

    /** Sends a message to every pilot but the one it came from. */
    private void sendToPilots(Message message, SessionConnection from) {
        for (SessionConnection peer : peers.values()) {
            // Passing the sender leaves it out, so a pilot's own message does not come back to it.
            if (peer != from) {
                peer.send(message);
            }
        }
    }

    /** Passes each pilot's newest state to the other pilots, until the server stops. */
    private void relayStates(ServerSocket listener, UdpReceiver receiver) {
        // Checks every 10 ms for pilots with a new state until the listener closes.
        while (!listener.isClosed()) {
            for (SessionConnection from : peers.values()) {
                if (!from.slot.handler.hasPending()) {
                    continue;
                }
                // Copying the newest state also makes the holder report no pending state until
                // another arrives.
                RemoteStatus status = new RemoteStatus();
                from.slot.handler.copyLatestInto(status);
                // States are kept for takeStatus only when the host takes part as a pilot.
                if (localPlayer.getPlayerName().length() > 0) {
                    relayed.put(status.playerID, status);
                }
                try {
                    byte[] data = serialize(status);
                    for (SessionConnection to : peers.values()) {
                        if (to != from) {
                            // Each other pilot gets the state at its own address; a failed send
                            // skips the rest of that state.
                            receiver.socket.send(new DatagramPacket(data, data.length, to.statusAddress));
                        }
                    }
                } catch (IOException e) {
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * One Java-serialized object per datagram; the receivers must deserialize the same class.
     */
    private static byte[] serialize(RemoteStatus status) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream output = new ObjectOutputStream(bytes);
        output.writeObject(status);
        output.close();
        return bytes.toByteArray();
    }

    /**
     * Copies every field of the state into a message for TCP_CLIENT_SERVER mode.
     */
    private static RemoteStatusMessage21 toMessage(RemoteStatus status) {
        RemoteStatusMessage21 message = new RemoteStatusMessage21();
        message.playerID = status.playerID;
        message.time = status.time;
        message.rot00 = status.rot00;
        message.rot01 = status.rot01;
        message.rot02 = status.rot02;
        message.rot10 = status.rot10;
        message.rot11 = status.rot11;
        message.rot12 = status.rot12;
        message.rot20 = status.rot20;
        message.rot21 = status.rot21;
        message.rot22 = status.rot22;
        message.posX = status.posX;
        message.posY = status.posY;
        message.posZ = status.posZ;
        message.velX = status.velX;
        message.velY = status.velY;
        message.velZ = status.velZ;
        message.efX = status.efX;
        message.efY = status.efY;
        message.efZ = status.efZ;
        message.pitch = status.pitch;
        message.nick = status.nick;
        message.roll = status.roll;
        message.yaw = status.yaw;
        message.relativeOmegaRotor = status.relativeOmegaRotor;
        message.relativeOmegaRotorAxis = status.relativeOmegaRotorAxis;
        message.stallRateForSound = status.stallRateForSound;
        message.stallRateForDisplay = status.stallRateForDisplay;
        message.tailSaturationForSound = status.tailSaturationForSound;
        message.tailSaturationForDisplay = status.tailSaturationForDisplay;
        message.isCrashing = status.isCrashing;
        return message;
    }

    /** The player's helicopter file, relative to the helicopter folder, or null. */
    private static String helicopterOf(GameContext game) {
        // Null without a game or helicopter, so the description carries no helicopter.
        if (game == null || game.getPlayerHelicopter() == null) {
            return null;
        }
        String path = game.getPlayerHelicopter().getPath();
        String folder = Paths.getHelicopterDir();
        // A path inside the helicopter folder loses that prefix; any other path is sent whole.
        return path.startsWith(folder) ? path.substring(folder.length()) : path;
    }

    /**
     * Lists a hosted internet session, with its pilot count, in the public session list of the
     * game's server (helix.downloadServer).
     */
    private void announce() {
        if (!internet) {
            return;
        }
        try {
            // The pilot count adds one for a host that takes part; the protocol is sent as its
            // position in ConnectionMode.
            callSessionList("announce.php?port=" + port + "&name=" + URLEncoder.encode(sessionName, "UTF-8")
                    + "&airport=" + URLEncoder.encode(airport.getKey(), "UTF-8")
                    + "&pilots=" + (peers.size() + (localPlayer.getPlayerName().length() > 0 ? 1 : 0))
                    + "&protocol=" + protocol.ordinal()
                    + "&password=" + URLEncoder.encode(sessionPassword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    private static void callSessionList(final String request) {
        // A separate thread keeps the HTTP request from blocking the caller; a failure is only
        // printed.
        new Thread("Session list") {
            @Override
            public void run() {
                try {
                    new URL(ServerAddress.get("http://simulator.example/") + "sessions/" + request).openStream().close();
                } catch (IOException e) {
                    System.out.println("The session list is not reachable: " + e.getMessage());
                }
            }
        }.start();
    }

    /** Leaves the joined session. */
    private synchronized void leave() {
        // Synchronized and checked so leaving twice, for example from disconnect and onClosed,
        // does nothing the second time.
        SessionConnection link = serverLink;
        if (link == null) {
            return;
        }
        // Cleared before closing, so an onClosed caused by this close no longer sees the server
        // link and does not call leave again.
        serverLink = null;
        link.close();
        if (pollThread != null) {
            // The flag and the interrupt together stop the poll thread whether it is working or
            // sleeping.
            pollThread.stopRequested = true;
            pollThread.interrupt();
            pollThread = null;
        }
        stopUdpReceiver();
        sessionPassword = "";
        endLocally(net.ZaldeVel.mode.SimulatorMode.ONLINE_CLIENT);
    }

    /** Clears the pilots and closes the session windows once the session is over. */
    private void endLocally(final net.ZaldeVel.mode.SimulatorMode mode) {
        // Runs on the game thread because it changes playerSlots and the windows.
        onGameThread(new Runnable() {
            @Override
            public void run() {
                playerSlots.clear();
                if (pilotInfoWindow != null) {
                    pilotInfoWindow.hide();
                }
                ChatManager.getInstance().hideChat();
                ModeManager.getInstance().exitMode(mode);
                countOnlineTime();
            }
        });
    }

    /** Adds the time since this program entered its session to the statistics' online time. */
    public void countOnlineTime() {
        // Counts at most once per session: 90,500 ms online adds 90 seconds, then the start time
        // is reset to 0.
        if (onlineSince > 0) {
            Statistics.getInstance().addOnlineTime((System.currentTimeMillis() - onlineSince) / 1000);
            onlineSince = 0;
        }
    }

    private void showChatLine(final String name, final String text) {
        onGameThread(new Runnable() {
            @Override
            public void run() {
                ChatManager.getInstance().addMessage(name, text);
            }
        });
        // Only the host writes chat lines to its session log.
        if (serverRunning) {
            log("<" + name + "> " + text);
        }
    }

    private void logSpectating(String pilot, String watched, boolean spectating) {
        log(pilot + (spectating ? " spectates " : " stops spectating ") + watched);
    }

    private void refreshPilotsWindow() {
        if (pilotInfoWindow != null) {
            pilotInfoWindow.rebuildList();
        }
    }

    /** Runs the task on the game thread, or at once, one at a time, without a game. */
    private void onGameThread(Runnable task) {
        // With a game the task runs later on the game thread; without one it runs now, under this
        // object's lock.
        if (game != null) {
            game.enqueue(task);
        } else {
            synchronized (this) {
                task.run();
            }
        }
    }

    private void stopUdpReceiver() {
        if (udpReceiver != null) {
            // The flag is set before the socket is closed.
            udpReceiver.stopped = true;
            udpReceiver.socket.close();
            udpReceiver = null;
        }
    }

    private void closeServerSocket() {
        // Safe to call more than once: the field is null after the first call.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
            serverSocket = null;
        }
    }

    /** Prints a session event and writes it to the log file. */
    private void log(String line) {
        System.out.println(line);
        if (logWriter != null) {
            try {
                // Flushed after every line so the log file stays current.
                logWriter.write(line + System.lineSeparator());
                logWriter.flush();
            } catch (IOException e) {
            }
        }
    }
}
