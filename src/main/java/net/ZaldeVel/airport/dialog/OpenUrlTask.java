package net.ZaldeVel.airport.dialog;

import utils.BrowserLaunch;

/**
 * OpenUrlTask - opens the address shown by a ModelDetailsPane in the browser.
 */
final class OpenUrlTask implements Runnable
{
	private ModelDetailsPane pane;

	OpenUrlTask(ModelDetailsPane pane)
	{
		this.pane = pane;
	}

	@Override
	public final void run()
	{
		// Reads pane.url when run, so it opens whatever address the pane showed last.
		BrowserLaunch.openURL(pane.url);
	}
}
