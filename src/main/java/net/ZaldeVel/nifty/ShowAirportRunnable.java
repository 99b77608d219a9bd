/*
 * Makes the given download window visible when run; PopupManager posts it to the Swing event
 * thread for the airport category.
 */
package net.ZaldeVel.nifty;

import net.ZaldeVel.update.DownloadWindow;

final class ShowAirportRunnable implements Runnable {

	private final DownloadWindow window;

	ShowAirportRunnable( PopupManager manager, DownloadWindow window ) {
		this.window = window;
	}

    @Override
	public final void run() {
        window.setVisible( true );
    }

}
