package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.config.SettingsStore;

/**
 * Listener that passes the index of a deselected item to the settings store
 */
public final class ApplyListener implements MenuListener
{
    /**
     * Parent menu
     */
    private ViewMenu target;
    
    /**
     * Constructor that sets all needed local variables
     * @param menu Parent menu
     */
    protected ApplyListener(final ViewMenu menu)
    {
        target = menu;
    }

    /**
     * Just to implement the interface
     */
    @Override
    public final void onItemSelected(final int index)
    {
    	
    }
    
    /**
     * Applies the given index to the settings store
     */
    @Override
    public final void onItemDeselected(final int index)
    {
    	// Only deselection applies a setting; selecting or activating an item does nothing. The
    	// index is passed unchanged, so menu order must match the store's indices.
    	SettingsStore.getInstance().apply(index);
    }
    
    /**
     * Just to implement the interface
     */
    @Override
    public final void onItemActivated(final int index)
    {
    	
    }
}
