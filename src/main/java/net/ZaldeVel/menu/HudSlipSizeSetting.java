/*
 * Adapts the application's hudSlipSize field to Adjustable, so a slider reads and writes it
 * directly.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.hud.Adjustable;

public final class HudSlipSizeSetting implements Adjustable
{
    private MainApplication app;
    HudSlipSizeSetting(final MainApplication mainApp)
    {
        app = mainApp;
    }

    /** Sets the size of the hud
     */
    @Override
    public final void setValue(final float value)
    {
        // Stored as given, with no clamping.
        app.hudSlipSize = value;
    }

    @Override
    public final float getValue()
    {
        return app.hudSlipSize;
    }
}
