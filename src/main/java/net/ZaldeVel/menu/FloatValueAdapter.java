package net.ZaldeVel.menu;

import net.ZaldeVel.hud.Adjustable;

/**
 * Exposes app.hudStickSize as an Adjustable; reads and writes go straight through.
 */
final class FloatValueAdapter implements Adjustable
{
	private MainApplication app;

	FloatValueAdapter(MainApplication app)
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
