/*
 * Implements Adjustable with a value fixed at 1.0 that ignores every setValue call.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.hud.Adjustable;

public final class FixedScale implements Adjustable {
	
	FixedScale(MainApplication app)
	{
		
	}

	@Override
	public void setValue(float v)
	{
		
	}

	@Override
	public float getValue() {
		return 1.0f;
	}
}
