/*
 * Handles the look-at submenu: activating item 0 refreshes the target manager, and activating item
 * 1 switches it to its fallback target. Other items, and all selection and deselection events, do
 * nothing.
 */
package net.ZaldeVel.menu;

import net.ZaldeVel.app.TargetManager;
import net.ZaldeVel.nifty.MenuListener;

public final class LookAtListener implements MenuListener {
    private ViewMenu  owner;

    /**
     * Creates a new instance of LookAtListener
     */
    protected LookAtListener(final ViewMenu owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onItemSelected(final int item) {

    }

    @Override
    public void onItemActivated(final int item) {
        if (item==0) {
            TargetManager.getInstance().refresh();
            return;
        }
        // Item 1 can only be activated in VIDEO mode, because ViewMenu.onModeChanged disables it
        // in every other mode.
        if (item==1) {
            TargetManager.getInstance().selectFallback();
            return;
        }
    }

    @Override
    public void onItemDeselected(final int item) {

    }

}
