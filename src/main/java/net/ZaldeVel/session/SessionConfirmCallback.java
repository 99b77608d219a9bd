package net.ZaldeVel.session;

import net.ZaldeVel.nifty.BooleanCallback;

final class SessionConfirmCallback implements BooleanCallback {

	private String sessionName;
	private AppState target;

	public SessionConfirmCallback(AppState target, String sessionName) {
		this.target = target;
		this.sessionName = sessionName;
	}
	
	public final void accept(Boolean result) {
		if (result == true) {
			this.target.onConfirmed(sessionName);
		}
	}
}
