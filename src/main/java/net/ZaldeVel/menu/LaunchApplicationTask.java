/*
 * Running this task creates a new MainApplication and keeps no reference to it.
 */
package net.ZaldeVel.menu;

final class LaunchApplicationTask implements Runnable
{
	@Override
	public void run()
	{
		new MainApplication();
	}
}
