package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.BooleanCallback2;

/**
 * Stores the inverted flag, so true turns the quit confirmation off.
 */
final class SettingToggle implements BooleanCallback2 {
    private MainApplication owner;

    SettingToggle(MainApplication owner) {
        this.owner = owner;
    }

    @Override
    public void accept(boolean connectOnStartup) {
        owner.askQuitConfirmation = !connectOnStartup;
    }
}
