package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.MenuListener;

/**
 * Listener that forwards selected items to the parent menu to apply a language
 */
public final class LanguageListener implements MenuListener
{
    /**
     * Parent menu
     */
    private HelpMenu target;

    /**
     * Constructor that sets all needed local variables
     * @param menu Parent menu
     */
    protected LanguageListener(final HelpMenu menu)
    {
        target = menu;
    }
    
    /**
     * Activates the selected language
     */
    @Override
    public final void onItemSelected(final int index)
    {
       // The index is passed unchanged, so the item order in the language menu must match the
       // indices that applyLanguage expects.
       target.applyLanguage(index);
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
