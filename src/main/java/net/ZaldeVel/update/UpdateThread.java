/*
 * Loads the remote item list for the owner window on its own thread.
 */
package net.ZaldeVel.update;

final class UpdateThread extends Thread {
	private DownloadWindow owner;

	UpdateThread(DownloadWindow itsOwner) {
		owner = itsOwner;
	}

	public final void run() {
		DownloadWindow.loadRemoteList(owner);
	}
}
