/*
 * Checkbox callback that disables the owner's quit confirmation when "don't ask again" is ticked.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.CheckboxCallback;

final class SettingToggle implements CheckboxCallback {
    private MainApplication owner;

    SettingToggle(MainApplication owner) {
        this.owner = owner;
    }

    @Override
    public void accept(boolean dontAskAgain) {
        owner.askQuitConfirmation = !dontAskAgain;
    }
}
