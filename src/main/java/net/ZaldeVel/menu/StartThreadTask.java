package net.ZaldeVel.menu;

/**
 * Starts app.inputDeviceThread; a Java Thread can be started only once.
 */
final class StartThreadTask implements Runnable
{
	private MainApplication app;

	StartThreadTask(MainApplication app)
	{
		this.app = app;
	}

	@Override
	public void run()
	{
		app.inputDeviceThread.start();
	}
}
