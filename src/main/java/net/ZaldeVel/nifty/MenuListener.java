/*
 * Receives PopupMenu item indices on plain clicks, checks and unchecks.
 */
package net.ZaldeVel.nifty;

public interface MenuListener {

    void onItemSelected(int index);

    void onItemActivated(int index);

    void onItemDeselected(int index);
}
