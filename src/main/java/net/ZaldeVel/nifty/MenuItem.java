/*
 * Plain holder for one popup menu entry's label, state flags and owning menu.
 */
package net.ZaldeVel.nifty;

public final class MenuItem {
    public String label;
    public boolean enabled;
    public boolean modal;
    public PopupMenu menu;
    public boolean checked;
    public boolean checkable;
}
