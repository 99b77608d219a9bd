/*
 * Passes the stored session name to MultiplayerSession.onConfirmed only when the confirmation
 * result is true.
 */
package net.ZaldeVel.session;

import net.ZaldeVel.nifty.BooleanCallback;

final class SessionConfirmCallback implements BooleanCallback {

	private String sessionName;
	private MultiplayerSession target;

	public SessionConfirmCallback(MultiplayerSession target, String sessionName) {
		this.target = target;
		this.sessionName = sessionName;
	}
	
	public final void accept(Boolean result) {
		// A null result would throw on unboxing.
		if (result == true) {
			this.target.onConfirmed(sessionName);
		}
	}
}
