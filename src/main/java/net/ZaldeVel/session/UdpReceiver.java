/*
 * Background thread that receives player status datagrams, deserializes each one as a RemoteStatus
 * and hands it to the matching player's LatestStatusHolder. isStatusClass limits which classes the
 * stream may contain, and any other type aborts that packet. The lookup uses the player slot map
 * from MultiplayerSession; unknown ids and slots without a handler are dropped. Exceptions are
 * swallowed packet by packet, and the loop continues until stopped is set.
 */
package net.ZaldeVel.session;

import Messages.RemoteStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;

public final class UdpReceiver extends Thread {

	DatagramSocket socket;
	private byte[] buffer;
	private DatagramPacket packet;
	boolean stopped;

	/**
	 * A port of 0 or less binds any free port.
	 */
	public UdpReceiver(int port) throws SocketException {
		if (port > 0) {
			socket = new DatagramSocket(port);
		} else {
			socket = new DatagramSocket();
		}
		socket.setReceiveBufferSize(10000);
		// One 1024-byte buffer is reused for every packet; receive truncates longer datagrams.
		buffer = new byte[1024];
		packet = new DatagramPacket(buffer, buffer.length);
		stopped = false;
	}

	private static boolean isStatusClass(String name) {
		String n = name;
		// Strips array markers, so '[Ljava.lang.String;' becomes 'java.lang.String' and '[I'
		// becomes 'I'; a single remaining letter is a primitive type code.
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		String statusName = RemoteStatus.class.getName();
		// Accepts any class in RemoteStatus's package, found by cutting its name after the last
		// dot.
		String statusPackage = statusName.substring(0, statusName.lastIndexOf('.') + 1);
		return n.startsWith(statusPackage)
				|| n.equals("java.lang.String") || n.equals("java.lang.Number")
				|| n.equals("java.lang.Boolean") || n.equals("java.lang.Byte")
				|| n.equals("java.lang.Short") || n.equals("java.lang.Integer")
				|| n.equals("java.lang.Long") || n.equals("java.lang.Float")
				|| n.equals("java.lang.Double") || n.equals("java.lang.Character")
				|| n.equals("java.lang.Enum");
	}

	public final void run() {
		ObjectInputStream input;
		while (!this.stopped) {
			try {
				socket.receive(packet);
				ByteArrayInputStream bytes = new ByteArrayInputStream(packet
						.getData());

				input = new ObjectInputStream(bytes) {
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!isStatusClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(),
									"Unexpected class in status message");
						}
						return super.resolveClass(desc);
					}
				};
				RemoteStatus msg = (RemoteStatus) input.readObject();
				input.close();
				bytes.close();
				short id = msg.playerID;
				HashMap players = net.ZaldeVel.session.MultiplayerSession.getInstance().getPlayerSlots();
				// id autoboxes to Short, so the map keys must be Short for the lookup to match.
				if (players.containsKey(id)) {
					if (((net.ZaldeVel.session.PlayerSlot) players.get(id)).handler != null) {
						((net.ZaldeVel.session.PlayerSlot) players.get(id)).handler
								.offerRemoteStatus(msg);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
