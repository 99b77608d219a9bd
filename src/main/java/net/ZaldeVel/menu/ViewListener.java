package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.hud.ViewIndicator;

/**
 * Listener that passes the index of the chosen item to the game's view
 */
public final class ViewListener implements MenuListener
{
    /**
     * Parent menu
     */
    private ViewMenu target;
    
    /**
     * Constructor that sets all needed local variables
     * @param menu Parent menu
     */
    protected ViewListener(final ViewMenu menu)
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
     * Just to implement the interface
     */
    @Override
    public final void onItemDeselected(final int index)
    {
    	
    }
    
    /**
     * Applies the given index to the game's view
     */
    @Override
    public final void onItemActivated(final int index)
    {
    	// Only activation applies a setting. The index is passed unchanged, so menu order must
    	// match the view's indices.
    	ViewIndicator.getInstance().setView(index);
    }
}
