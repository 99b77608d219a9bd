/*
 * Caches localized status-line labels in public fields that other code reads directly. The
 * constructor loads them once, and refresh, the Localizable callback, reloads them all from the
 * current bundle, so the fields follow a language change only when refresh is called. The four
 * numbered pitch labels are derived from the pitch label instead of read from their own keys.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

public final class StatusLabels implements Localizable
{
    public String recording;
    public String recordingTime;
    public String height;
    public String rateOfAscent;
    public String groundSpeed;
    public String windSpeed;
    public String pitch;
    public String pitch1;
    public String pitch2;
    public String pitch3;
    public String pitch4;
    public String nick;
    public String roll;
    public String yaw;
    public String unitUmin;
    public String position;
    public String lightDirection;

    public StatusLabels()
    {
        loadLabels();
    }

    @Override
    public final void refresh()
    {
        loadLabels();
    }

    private void loadLabels()
    {
        // the playback labels are looked up but not stored
        Localization.getInstance().getBundle().getString("statusLinePlayBack");
        // Although discarded, these lookups still make loading fail with a
        // MissingResourceException when one of the three keys is absent from the bundle.
        Localization.getInstance().getBundle().getString("statusLinePlayBackTime");
        Localization.getInstance().getBundle().getString("statusLinePlayBackSpeed");
        recording          = Localization.getInstance().getBundle().getString("statusLineRecording");
        recordingTime      = Localization.getInstance().getBundle().getString("statusLineRecordingTime");
        height             = Localization.getInstance().getBundle().getString("statusLineHeight");
        rateOfAscent       = Localization.getInstance().getBundle().getString("statusLineRateOfAscend");
        groundSpeed        = Localization.getInstance().getBundle().getString("statusLineGroundSpeed");
        windSpeed          = Localization.getInstance().getBundle().getString("statusLineWindSpeed");
        pitch              = Localization.getInstance().getBundle().getString("statusLinePitch");
        // Built by appending a space and a digit, so a pitch label of Pitch yields Pitch 1 to
        // Pitch 4; they are rebuilt on every load and so match the current language.
        pitch1             = pitch + " 1";
        pitch2             = pitch + " 2";
        pitch3             = pitch + " 3";
        pitch4             = pitch + " 4";
        nick               = Localization.getInstance().getBundle().getString("statusLineNick");
        roll               = Localization.getInstance().getBundle().getString("statusLineRoll");
        yaw                = Localization.getInstance().getBundle().getString("statusLineYaw");
        unitUmin           = Localization.getInstance().getBundle().getString("statusLineUnitUmin");
        position           = Localization.getInstance().getBundle().getString("statusLinePosition");
        lightDirection     = Localization.getInstance().getBundle().getString("statusLineLightDirection");
    }
}
