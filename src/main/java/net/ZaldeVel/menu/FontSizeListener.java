package net.ZaldeVel.menu;

import net.ZaldeVel.nifty.MenuListener;

/**
 * Listener that forwards selected items to the parent menu to apply a font size
 */
public final class FontSizeListener implements MenuListener
{
    /**
     * Parent menu
     */
    private HelpMenu target;

    /**
     * Constructor that sets all needed local variables
     * @param menu Parent menu
     */
    protected FontSizeListener(final HelpMenu menu)
    {
        target = menu;
    }

    /**
     * Activates the selected font size
     */
    @Override
    public final void onItemSelected(final int index)
    {
        target.applyFontSize(index);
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
