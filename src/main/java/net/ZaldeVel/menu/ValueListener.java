/*
 * Callback for option menus, reporting an option index and the chosen value index.
 */
package net.ZaldeVel.menu;

public interface ValueListener {
    public void onValueChanged(int option, int value);
}
