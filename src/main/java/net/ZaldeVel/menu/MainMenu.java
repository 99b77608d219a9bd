package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.display.DisplayInfo;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.nifty.ResizeBroadcaster;
import net.ZaldeVel.nifty.SizeListener;

/**
 * This class shows the main menu bar with its sub menus
 *
 */
public final class MainMenu extends BaseScreen implements SizeListener
{
    
    /**
     * Holds the simulation menu
     */
    private SceneMenuController simulationMenu;
    
    /**
     * Holds the configuration menu
     */
    private SettingsMenu settingsMenu;
    
    /**
     * Holds the flight menu for flight loading and saving
     */
    private FlightMenu flightMenu;
    
    /**
     * Holds the multiplayer menu
     */
    private MultiplayerMenu multiplayerMenu;
    
    /**
     * Holds the training menu
     */
    private TrainingMenu trainingMenu;
    
    /**
     * Holds the view menu
     */
    private ViewMenu viewMenu;
    
    /**
     * Holds the shortcuts menu
     */
    private PauseMenu shortcutsMenu;
    
    /**
     * Holds the options menu
     */
    private HelpMenu helpMenu;

    /**
     * Builds a new menu
     * @param mainApp Main class
     * @param ctx Game context
     * @param nifty Nifty game library
     * @param screen Screen the buttons are shown in
     */
    public MainMenu(final MainApplication mainApp, final GameContext ctx, final Nifty nifty, final Screen screen)
    {
        // The super constructor builds the bar and all sub menus before the resize listener is
        // registered.
        super(mainApp, ctx, nifty, screen);
        ResizeBroadcaster.getInstance().addListener(this);
    }

    @Override
    protected final void buildWidgets()
    {
        //create menus
        simulationMenu  = new SceneMenuController(app, game, nifty, screen);
        // Each sub menu builds its own list in its constructor, so getMenuList below is never
        // called before that list exists. Each one also registers itself for locale changes.
        settingsMenu    = new SettingsMenu(app, game, nifty, screen);
        flightMenu      = new FlightMenu(app, game, nifty, screen);
        multiplayerMenu = new MultiplayerMenu(app, game, nifty, screen);
        trainingMenu    = new TrainingMenu(app, game, nifty, screen);
        viewMenu        = new ViewMenu(app, game, nifty, screen);
        shortcutsMenu   = new PauseMenu(app, game, nifty, screen);
        helpMenu        = new HelpMenu(app, game, nifty, screen);
        //add menu items
        menuList = new PopupMenu(nifty, screen, 0, 20, true, 1, this);
        menuList.addItem("", true, simulationMenu.getMenuList());
        menuList.addItem("", true, settingsMenu.getMenuList());
        menuList.addItem("", true, flightMenu.getMenuList());
        menuList.addItem("", true, multiplayerMenu.getMenuList());
        menuList.addItem("", true, trainingMenu.getMenuList());
        menuList.addItem("", true, viewMenu.getMenuList());
        menuList.addItem("", true, shortcutsMenu.getMenuList());
        menuList.addItem("", true, helpMenu.getMenuList());
        menuList.show();
        //refresh localization
        refreshText();
        // The sub menu constructors leave their item text empty, so each one is filled here
        // explicitly once all lists exist.
        simulationMenu.refreshText();
        settingsMenu.refreshText();
        flightMenu.refreshText();
        multiplayerMenu.refreshText();
        trainingMenu.refreshText();
        viewMenu.refreshText();
        shortcutsMenu.refreshText();
        helpMenu.refreshText();
        //the multiplayer menu shows the current connection mode, not only its changes
        multiplayerMenu.onModeChanged(ModeManager.getInstance().getMode());
        //register menus with the game context
        game.sceneMenuController = simulationMenu;
        game.viewMenu = viewMenu;
        //the view menu ticks the view in force
        viewMenu.selectView(game.viewScreen.getCurrentView());
        game.helpMenu = helpMenu;
        //pass the current model data to the simulation menu
        if (game.getPlayerHelicopter() != null)
            simulationMenu.setTextureData(game.getPlayerHelicopter().getTextureData());
        if (game.getPlayerHelicopter() != null)
            simulationMenu.setColorData(game.getPlayerHelicopter().getColorData());
    }

    @Override
    public final void refreshText()
    {
        bundle = Localization.getInstance().getBundle();
        menuList.setItemText(0, bundle.getString("simulation"));
        menuList.setItemText(1, bundle.getString("configuration"));
        menuList.setItemText(2, bundle.getString("recordPlay"));
        menuList.setItemText(3, bundle.getString("multiplayer"));
        menuList.setItemText(4, bundle.getString("training"));
        menuList.setItemText(5, bundle.getString("view"));
        menuList.setItemText(6, bundle.getString("shortcuts"));
        menuList.setItemText(7, bundle.getString("menuOptions"));
    }

    /**
     * Repositions the menu when the screen size changes
     */
    @Override
    public final void newSize(final int x, final int y, final int width, final int height)
    {
       // Example: with a display height of 768, y = 750 is at least 748, so offset 40 is used,
       // while y = 700 uses 20.
       if (menuList != null)
        {
            //near the bottom of the display use an offset of 40
            if (y >= DisplayInfo.getInstance().getHeight() - 20)
                menuList.layout(0, 40, x);
            //else normal calculation
            else
                menuList.layout(0, 20, x);
        }
    }

    @Override
    public final int getPreferredWidth()
    {
        // The bar reports no preferred width of its own.
        return 0;
    }
    
    public final int getPosY()
    {
        return menuList.getPosY();
    }
}
