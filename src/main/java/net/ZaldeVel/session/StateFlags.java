package net.ZaldeVel.session;

public final class StateFlags {

	public boolean enabled;
	public boolean visible;
}
