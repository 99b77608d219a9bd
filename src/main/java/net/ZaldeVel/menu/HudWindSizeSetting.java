package net.ZaldeVel.menu;

import net.ZaldeVel.hud.Adjustable;

/**
 * Slider adapter that reads and writes the wind hud size directly on the main application, with no
 * range check.
 */
public final class HudWindSizeSetting implements Adjustable
{
    private MainApplication app;
    HudWindSizeSetting(final MainApplication mainApp)
    {
        app = mainApp;
    }

    /** Sets the size of the hud
     * @param value New slider value
     */
    @Override
    public final void setValue(final float value)
    {
        app.hudWindSize = value;
    }

    @Override
    public final float getValue()
    {
        return app.hudWindSize;
    }
}
