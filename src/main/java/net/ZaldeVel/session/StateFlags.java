/*
 * Plain holder for two public flags, spectating and active.
 */
package net.ZaldeVel.session;

public final class StateFlags {

	public boolean spectating;
	public boolean active;
}
