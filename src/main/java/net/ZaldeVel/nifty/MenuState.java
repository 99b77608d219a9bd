package net.ZaldeVel.nifty;

/**
 * Plain mutable holder with public fields; the booleans start false and the references start null.
 */
public final class MenuState {
    public String key;
    public boolean visible;
    public boolean modal;
    public PopupMenu menu;
    public boolean pinned;
    public boolean closable;
}
