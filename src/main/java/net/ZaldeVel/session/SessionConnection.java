package net.ZaldeVel.session;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.captiveimagination.jgn.message.Message;

import Messages.PlayerAndHelicopterDescriptionMessage;

/**
 * One TCP link of a session. Messages are written as serialized objects; the other side's
 * messages are read on this thread and handed to MultiplayerSession.
 */
final class SessionConnection extends Thread {

    /** Only the message classes and the plain values they hold are read. */
    private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter(
            "maxdepth=10;Messages.*;net.ZaldeVel.session.*;com.captiveimagination.jgn.message.Message;"
            + "java.lang.*;java.net.InetAddress;java.net.Inet4Address;java.net.Inet6Address;!*");

    private final Socket socket;
    private final ObjectOutputStream output;
    private ObjectInputStream input;

    /** At the server: the pilot on the other end, set once the join is accepted. */
    PlayerSlot slot;
    PlayerAndHelicopterDescriptionMessage description;
    InetSocketAddress statusAddress;

    SessionConnection(Socket socket) throws IOException {
        super("Session " + socket.getRemoteSocketAddress());
        this.socket = socket;
        setDaemon(true);
        socket.setTcpNoDelay(true);
        output = new ObjectOutputStream(socket.getOutputStream());
        output.flush();
    }

    Socket getSocket() {
        return socket;
    }

    /** Sends a message; a broken link is closed, and its reader then reports it to MultiplayerSession. */
    synchronized void send(Message message) {
        try {
            output.writeObject(message);
            output.reset();
            output.flush();
        } catch (IOException e) {
            close();
        }
    }

    /** Reads the next message; blocks until one arrives or the socket's timeout passes. */
    Object receive() throws IOException, ClassNotFoundException {
        if (input == null) {
            input = new ObjectInputStream(socket.getInputStream());
            input.setObjectInputFilter(MESSAGE_FILTER);
        }
        return input.readObject();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void run() {
        try {
            while (!socket.isClosed()) {
                Object message = receive();
                if (message instanceof Message) {
                    MultiplayerSession.getInstance().onMessage(this, (Message) message);
                }
            }
        } catch (Exception e) {
        }
        close();
        MultiplayerSession.getInstance().onClosed(this);
    }
}
