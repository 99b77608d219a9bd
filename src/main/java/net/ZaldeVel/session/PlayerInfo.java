/*
 * Describes one multiplayer participant (id, name, network endpoint, OS text and helicopter model
 * path) and converts to and from PlayerAndHelicopterDescriptionMessage. setHelicopterPath splits a
 * variant suffix out of the path, and the two toMessage methods put it back. This keeps the stored
 * path suffix-free while the message carries the full one. Each setHelicopterPath call recomputes
 * displayName from the file name.
 */
package net.ZaldeVel.session;

import Messages.PlayerAndHelicopterDescriptionMessage;

import java.net.InetAddress;

public final class PlayerInfo {

	private short playerId;
	private String displayName;
	private String helicopterPath;
	private String playerName;
	private InetAddress inetAddress;
	private String osName;
	private int port;
	/**
	 * Variant text including its leading '&', or empty when the path has none.
	 */
	private String pathSuffix;

	public PlayerInfo(short id, String name, InetAddress addr, int port,
			String os) {
		this.playerId = id;
		this.playerName = name;
		this.inetAddress = addr;
		this.port = port;
		this.osName = os;
		this.pathSuffix = "";
		this.displayName = null;
		this.helicopterPath = null;
	}

	/**
	 * Copies the message fields and then splits its path, so a suffixed path arrives already
	 * separated.
	 */
	public PlayerInfo(PlayerAndHelicopterDescriptionMessage msg) {
		this(msg.id, msg.playerName, msg.inetAddress, msg.port, msg.osName);
		setHelicopterPath(msg.helicopterPath);
	}

	// a path like "dir/name&suffix.ext" is stored as "dir/name.ext" with "&suffix" kept apart;
	// a path with no dot after its "&" is stored as it is
	public final void setHelicopterPath(String path) {
		// Example: 'models/heli&red.xml' stores 'models/heli.xml' with suffix '&red'. A null path
		// clears the path but keeps the previous suffix.
		if (path == null)
			this.helicopterPath = null;
		else {
			int ampIndex = path.indexOf("&");
			if (ampIndex >= 0 && path.lastIndexOf(".") > ampIndex) {
				int dotIndex = path.lastIndexOf(".");
				this.helicopterPath = path.substring(0, ampIndex)
						+ path.substring(dotIndex, path.length());
				this.pathSuffix = path.substring(ampIndex, dotIndex);
			} else {
				this.helicopterPath = path;
				this.pathSuffix = "";
			}
		}
		updateDisplayName(false);
	}

	/**
	 * If resolution throws, the previous address is kept and only a console line is printed.
	 */
	public final void setInetAddress(String addr) {
		try {
			this.inetAddress = InetAddress.getByName(addr);
		} catch (Exception e) {
			System.out.println("Can't transform address string " + addr);
		}
	}

	public final void setPlayerId(short id) {
		this.playerId = id;
	}
	
	/**
	 * Reinserts pathSuffix before the last dot: 'models/heli.xml' with '&red' gives
	 * 'models/heli&red.xml'. A path with no dot yields null.
	 */
	private String buildPathWithSuffix(String path) {
		int i;
		if ((i = path.lastIndexOf(".")) >= 0) {
			return path.substring(0, i) + pathSuffix + path.substring(i, path.length());
		} else
			return null;
	}

	/**
	 * Same as toMessage, except that the text after '::' in osName is the given string instead of
	 * the stored OS name.
	 */
	public final PlayerAndHelicopterDescriptionMessage toMessageWithOs(String stringOs) {
		PlayerAndHelicopterDescriptionMessage msg = new PlayerAndHelicopterDescriptionMessage();
		msg.id = this.playerId;
		msg.helicopterPath = this.helicopterPath;
		if (msg.helicopterPath != null && pathSuffix.length() > 0) {
			msg.helicopterPath = buildPathWithSuffix(helicopterPath);
		}
		msg.playerName = this.playerName;
		msg.inetAddress = this.inetAddress;
		msg.port = this.port;
		msg.osName = System.getProperty("os.name") + "::" + stringOs;
		// The password comes from the current MultiplayerSession, not from this object, and the
		// version fields are fixed constants.
		msg.password = MultiplayerSession.getInstance().getSessionPassword();
		msg.version = 5;
		msg.subversion = 0;
		msg.revision = -1405;
		
		return msg;
	}
	
	public final PlayerAndHelicopterDescriptionMessage toMessage() {
		PlayerAndHelicopterDescriptionMessage msg = new PlayerAndHelicopterDescriptionMessage();
		msg.id = this.playerId;
		msg.helicopterPath = this.helicopterPath;
		if (msg.helicopterPath != null && pathSuffix.length() > 0) {
			msg.helicopterPath = buildPathWithSuffix(helicopterPath);
		}
		msg.playerName = this.playerName;
		msg.inetAddress = this.inetAddress;
		msg.port = this.port;
		msg.osName = System.getProperty("os.name") + "::" + this.osName;
		msg.password = MultiplayerSession.getInstance().getSessionPassword();
		msg.version = 5;
		msg.subversion = 0;
		msg.revision = -1405;
		
		return msg;
	}
	
	/**
	 * Takes the text after the last '/' and drops everything from its last dot. For example,
	 * 'models/heli.xml' gives 'heli', or 'Loading heli' when loading is true.
	 */
	private void updateDisplayName(boolean loading) {
		if (helicopterPath != null) {
			displayName = helicopterPath.substring(helicopterPath.lastIndexOf("/") + 1);
			if (displayName.lastIndexOf(".") >= 0)
				displayName = displayName.substring(0, displayName.lastIndexOf("."));
			if (loading) {
				displayName = "Loading " + displayName;
			}
		} else {
			helicopterPath = null;
			displayName = null;
		}
	}
	
	public final void refreshDisplayName(boolean loading) {
		updateDisplayName(loading);
	}

	public final short getPlayerId() {
		return this.playerId;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	public final String getHelicopterPath() {
		return this.helicopterPath;
	}

	public final String getPlayerName() {
		return this.playerName;
	}

	public final InetAddress getInetAddress() {
		return this.inetAddress;
	}

	public final String getOsName() {
		return this.osName;
	}

	public final int getPort() {
		return this.port;
	}

	/**
	 * A suffix set here is also used by toMessage; with a dotless path the message path becomes
	 * null.
	 */
	public final void setPathSuffix(String newPathSuffix) {
		this.pathSuffix = newPathSuffix;
	}
	
	public final String getPathSuffix() {
		return this.pathSuffix;
	}
}
