package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.MenuListener;

/**
 * Listener that forwards selected items to the parent menu to apply a look and feel
 */
public final class LookAndFeelListener implements MenuListener
{
    /**
     * Parent menu
     */
    private HelpMenu target;
    
    /**
     * Constructor that sets all needed local variables
     * @param menu Parent menu
     */
    protected LookAndFeelListener(final HelpMenu menu)
    {
        target = menu;
    }

    /**
     * Activates the selected lookandfeel
     */
    @Override
    public final void onItemSelected(final int index)
    {
        // The index is passed unchanged, so the item order in the menu must match the look and
        // feel indices that applyLookAndFeel expects.
        target.applyLookAndFeel(index);
    }
    
    /**
     * Just to implement the interface
     */
    @Override
    public final void onItemDeselected(final int index)
    {
    	
    }
    
    /**
     * Just to implement the interface
     */
    @Override
    public final void onItemActivated(final int index)
    {
    	
    }
}
