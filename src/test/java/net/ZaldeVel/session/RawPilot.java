/*
 * Acts as one session client without a game, using a TCP socket for serialized messages and a UDP
 * socket for helicopter states, both on loopback. The constructor connects and writes the object
 * stream header at once. The input stream is created on the first read, because its constructor
 * waits for the server's header. Tests call join first, then exchange messages with send and the
 * read helpers, or states with sendState and receiveState, and finally close both sockets.
 */
package net.ZaldeVel.session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import Messages.PlayerAndHelicopterDescriptionMessage;
import Messages.RemoteStatus;

/**
 * A pilot of a session that speaks the protocol by hand, standing in for a second simulator.
 * Every read waits at most a few seconds.
 */
final class RawPilot {

    final Socket socket;
    final DatagramSocket states;
    private final ObjectOutputStream output;
    private ObjectInputStream input;
    /**
     * Holds the id the server assigns in join; it stays -1 until a join is accepted.
     */
    short id = -1;
    /**
     * The helicopter path sent with the join; it stays null unless a test sets it.
     */
    String helicopter;

    RawPilot(int port) throws IOException {
        socket = new Socket();
        // The connect and every later read give up after 5000 ms; a read that times out throws
        // SocketTimeoutException.
        socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 5000);
        socket.setSoTimeout(5000);
        // Bound to a free loopback port, which join announces to the server as this pilot's state
        // port.
        states = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        states.setSoTimeout(5000);
        output = new ObjectOutputStream(socket.getOutputStream());
        // The flush writes the stream header now, so the server can build its ObjectInputStream
        // before the first message arrives.
        output.flush();
    }

    /** Sends the join; returns the answer of the server. */
    Object join(String name, String password) throws Exception {
        PlayerAndHelicopterDescriptionMessage description = new PlayerAndHelicopterDescriptionMessage();
        description.playerName = name;
        description.password = password;
        description.osName = "Test::1";
        description.port = states.getLocalPort();
        description.helicopterPath = helicopter;
        send(description);
        Object reply = read();
        if (reply instanceof PlayerAndHelicopterDescriptionMessage) {
            // The id is taken only from an accepted join; on a refusal it stays -1.
            id = ((PlayerAndHelicopterDescriptionMessage) reply).id;
        }
        return reply;
    }

    void send(Object message) throws IOException {
        output.writeObject(message);
        output.flush();
    }

    Object read() throws Exception {
        if (input == null) {
            input = new ObjectInputStream(socket.getInputStream());
        }
        return input.readObject();
    }

    /** The next chat line, skipping other messages; null when none comes in time. */
    CommandMessage readChat() throws Exception {
        // Gives up after five seconds of messages that are not chat; a single read that outlasts
        // the socket timeout returns null at once.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            Object message;
            try {
                message = read();
            } catch (SocketTimeoutException e) {
                return null;
            }
            if (message instanceof CommandMessage && "chat".equals(((CommandMessage) message).command)) {
                return (CommandMessage) message;
            }
        }
        return null;
    }

    /** The next pilot list that holds the given number of pilots; null when none comes in time. */
    SessionStateMessage readStateWith(int pilots) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            // Unlike readChat, this loop lets a socket timeout escape as SocketTimeoutException
            // instead of returning null.
            Object message = read();
            // Lists with a different pilot count are skipped; for example a one-pilot list is
            // skipped while waiting for two.
            if (message instanceof SessionStateMessage && ((SessionStateMessage) message).players.length == pilots) {
                return (SessionStateMessage) message;
            }
        }
        return null;
    }

    void sendState(RemoteStatus status, int port) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(status);
        // Closing flushes the object stream, so the byte array holds the whole serialization.
        out.close();
        byte[] data = bytes.toByteArray();
        states.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
    }

    RemoteStatus receiveState() throws Exception {
        // Only the received length of the 2048-byte buffer is deserialized.
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        states.receive(packet);
        // The cast throws ClassCastException if the datagram held anything other than a
        // RemoteStatus.
        return (RemoteStatus) new ObjectInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength())).readObject();
    }

    void close() throws IOException {
        socket.close();
        states.close();
    }
}
