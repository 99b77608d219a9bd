/*
 * Per-player record pairing PlayerInfo with a Helicopter; UdpReceiver forwards incoming status
 * messages to its handler.
 */
package net.ZaldeVel.session;

public final class PlayerSlot {

	public net.ZaldeVel.session.PlayerInfo player;
	public net.ZaldeVel.sky.Helicopter helicopter;
	public boolean active;
	protected LatestStatusHolder handler;
	public boolean spectating;
	public boolean ready;
	
	public PlayerSlot() {
		active = false;
		spectating = false;
	}

}
