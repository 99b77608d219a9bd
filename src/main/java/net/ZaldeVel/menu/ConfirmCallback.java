/*
 * Quits the application via app.quit(false) when the confirmation result is true; a false result
 * does nothing.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.BooleanCallback;

final class ConfirmCallback implements BooleanCallback
{
	private MainApplication app;

	ConfirmCallback(MainApplication app)
	{
		this.app = app;
	}

	@Override
	public void accept(Boolean result)
	{
		if (result)
		{
			app.quit(false);
		}
	}
}
