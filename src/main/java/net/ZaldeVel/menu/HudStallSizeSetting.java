/*
 * Adapts the application's hudStallSize field to Adjustable, so a slider reads and writes it
 * directly.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.hud.Adjustable;

public final class HudStallSizeSetting implements Adjustable
{
    private MainApplication app;
    HudStallSizeSetting(final MainApplication mainApp)
    {
        app = mainApp;
    }

    /** Sets the size of the hud
     */
    @Override
    public final void setValue(final float value)
    {
        // Stored as given, with no clamping.
        app.hudStallSize = value;
    }

    @Override
    public final float getValue()
    {
        return app.hudStallSize;
    }
}
