/*
 * Forwards the checkbox state inverted, so ticking the box turns the five-channels warning off and
 * unticking turns it on.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.CheckboxCallback;

final class InvertedToggleListener implements CheckboxCallback
{
    private SettingsMenu owner;
    
    InvertedToggleListener(final SettingsMenu menu)
    {
        owner = menu;
    }
    
    @Override
    public final void accept(final boolean enabled)
    {
        owner.app.setShowFiveChannelsWarning(!enabled);
    }
}
