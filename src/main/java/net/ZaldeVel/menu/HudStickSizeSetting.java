/*
 * Exposes the application's hudStickSize field through the Adjustable interface, so both reads and
 * writes go straight to that field.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.hud.Adjustable;

final class HudStickSizeSetting implements Adjustable
{
	private MainApplication app;

	HudStickSizeSetting(MainApplication app)
	{
		this.app = app;
	}

	@Override
	public void setValue(float value)
	{
		app.hudStickSize = value;
	}

	@Override
	public float getValue()
	{
		return app.hudStickSize;
	}
}
