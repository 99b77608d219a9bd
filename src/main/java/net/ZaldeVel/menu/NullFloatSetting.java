/*
 * Adjustable that ignores every write and always reports 1; the application passed to the
 * constructor is not kept.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.hud.Adjustable;

public final class NullFloatSetting implements Adjustable
{
    NullFloatSetting(final MainApplication app)
    {
    }
    
    @Override
    public final void setValue(final float value)
    {	
    	//this method does nothing
    }
    
    @Override
    public final float getValue()
    {
    	return 1;
    }
}
