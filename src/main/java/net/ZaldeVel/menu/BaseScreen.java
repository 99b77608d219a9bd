package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.nifty.PopupMenu;

import java.util.ResourceBundle;

/**
 * This is a helper class for shared code of the various menus built of {@link PopupMenu} objects
 */
public abstract class BaseScreen implements MenuWidthProvider, Localizable
{
    /**
     * Holds the menu list that holds the items themselves
     */
    protected PopupMenu menuList;

    /**
     * Nifty game library
     */
    protected Nifty nifty;

    /**
     * Screen the menu is shown in
     */
    protected Screen screen;

    /**
     * Contains the resource bundle to be used with the menu to get all lables
     */
    protected ResourceBundle bundle;

    /**
     * Main class
     */
    protected MainApplication app;

    /**
     * Game context
     */
    protected GameContext game;

    /**
     * Constructor to create all widgets and to set all standard values
     */
    public BaseScreen(final MainApplication mainApp, final GameContext ctx, final Nifty gameLib, final Screen gameScreen)
    {
        app = mainApp;
        game = ctx;
        nifty = gameLib;
        screen = gameScreen;
        // buildWidgets runs inside this constructor, before any subclass constructor body or
        // subclass field initializer. Implementations may only rely on the four fields assigned
        // above.
        buildWidgets();
        //make it localizable
        Localization.getInstance().register(this);
    }

    /**
     * Refreshes localized labels for use when the language has changed
     */
    public abstract void refreshText();

    /**
     * Builds all widgets on the screen
     */
    protected abstract void buildWidgets();

    /**
     * A locale change only reloads labels. Widths are recomputed on demand by getPreferredWidth.
     */
    @Override
    public final void refresh()
    {
        refreshText();
    }
    
    /**
     * Returns the main menu list item
     * @return Returns the main menu list item
     */
    public final PopupMenu getMenuList()
    {
        // Returns the list assigned by buildWidgets during construction.
        return menuList;
    }
}
