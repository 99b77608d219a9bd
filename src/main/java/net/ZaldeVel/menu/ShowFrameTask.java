/*
 * Running this task makes the stored StatsDialog visible; the application argument is not stored.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.ui2.StatsDialog;

final class ShowFrameTask implements Runnable
{
	private final StatsDialog window;

	ShowFrameTask(MainApplication app, StatsDialog window)
	{
		this.window = window;
	}

	@Override
	public void run()
	{
		window.setVisible(true);
	}
}
