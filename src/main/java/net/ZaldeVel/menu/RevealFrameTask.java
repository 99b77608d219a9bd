/*
 * Running this task makes the stored download window visible, brings it to the front and repaints
 * it.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.update.DownloadWindow;

final class RevealFrameTask implements Runnable
{
	private final DownloadWindow frame;

	RevealFrameTask(HelpMenu helpMenu, DownloadWindow frame)
	{
		this.frame = frame;
	}

	@Override
	public void run()
	{
		frame.setVisible(true);
		frame.toFront();
		frame.repaint();
	}
}
