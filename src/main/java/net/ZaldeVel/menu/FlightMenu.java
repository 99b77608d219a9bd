/*
 * Builds the flight popup of seven items, with separators at indices 2 and 5, and turns a
 * selection into loading, saving, playback or recording actions. The superclass constructor runs
 * buildWidgets, so menuList exists before this menu registers for mode changes. Items start with
 * empty text until refreshText fills them from the current resource bundle. onModeChanged enables
 * or disables the five action items for each simulator mode, and getPreferredWidth sizes the popup
 * from the same label keys that refreshText uses.
 */
package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.airport.dialog.FlightType;
import net.ZaldeVel.airport.dialog.SaveDialog;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeListener;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.player.PlaybackController;

/** This class shows the menu for loading, saving, recording and playing flights
 */
public final class FlightMenu extends BaseScreen implements MenuListener, ModeListener
{
    /**
     * Builds a new menu
     * @param mainApp Main class
     * @param ctx Game context
     * @param nifty Nifty game library
     * @param screen Screen the buttons are shown in
     */
    public FlightMenu(final MainApplication mainApp, final GameContext ctx, final Nifty nifty, final Screen screen) {
        // Runs buildWidgets, so the item list is ready before the mode listener registration below
        // can lead to onModeChanged.
        super(mainApp, ctx, nifty, screen);
        ModeManager.getInstance().addListener(this);
    }

    @Override
    public final void refreshText()
    {
        // The bundle is fetched on each call so a language switch shows up; indices 2 and 5 are
        // separators and keep their dashes.
        bundle = Localization.getInstance().getBundle();
        menuList.setItemText(0, bundle.getString("loadFlight"));
        menuList.setItemText(1, bundle.getString("saveFlight"));
        menuList.setItemText(3, bundle.getString("recordStop"));
        menuList.setItemText(4, bundle.getString("playStop"));
        menuList.setItemText(6, bundle.getString("playControl"));
    }

    @Override
    protected final void buildWidgets()
    {
        menuList = new PopupMenu(nifty, screen, false, this);
        // The order of these calls fixes the indices used by refreshText, onItemSelected and
        // onModeChanged; inserting an item shifts all later indices in those methods. Separators
        // are added disabled.
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.setListener(this);
    }

    /**
     * Called when a menu item has been selected to display the correct dialog
     */
    @Override
    public final void onItemSelected(final int index)
    {
        // Dispatches by position: 0 loads, 1 saves, 3 calls PlaybackController.tick, 4 toggles
        // playback, 6 shows the playback overlay; separator indices 2 and 5 match no branch.
        if (index == 0)
            MenuActions.getInstance().showFlightLoader();
        else 
        if (index == 6)
            PlaybackController.getInstance().showOverlay();
        else if (index == 4)
            PlaybackController.getInstance().togglePlayback(false, false);
        else if (index == 3)
            PlaybackController.getInstance().tick();
        else if (index == 1)
        {
    		// The simulation is paused around the save dialog; the name is read once setVisible
    		// returns, a null name skips the export, and resume runs either way.
    		SimulationControl.getInstance().pause();
            final SaveDialog dialog = new SaveDialog(null, game, FlightType.FLIGHT);
            dialog.setVisible(true);
            final String filename = dialog.getName();
            if (filename != null)
            {
                System.out.println("Saving flight to " + filename);
                app.exportFlight(filename, dialog.getComment());
            }
        	SimulationControl.getInstance().resume();
        }
    }

    @Override
    public final void onItemDeselected(final int index)
    {
    	
    }

    @Override
    public final void onItemActivated(final int index)
    {
    	
    }

    @Override
    public final void onModeChanged(final SimulatorMode mode)
    {
        // VIDEO enables all five action items, either online mode disables them all, and any other
        // mode leaves only items 0 and 3 enabled. Separators are never touched.
        if (mode == SimulatorMode.VIDEO)
        {
            menuList.setItemEnabled(0, true);
            menuList.setItemEnabled(1, true);
            menuList.setItemEnabled(6, true);
            menuList.setItemEnabled(4, true);
            menuList.setItemEnabled(3, true);
        }
        else if (mode == SimulatorMode.ONLINE_SERVER || mode == SimulatorMode.ONLINE_CLIENT)
        {
            menuList.setItemEnabled(0, false);
            menuList.setItemEnabled(1, false);
            menuList.setItemEnabled(6, false);
            menuList.setItemEnabled(4, false);
            menuList.setItemEnabled(3, false);
        }
        else
        {
            menuList.setItemEnabled(0, true);
            menuList.setItemEnabled(1, false);
            menuList.setItemEnabled(6, false);
            menuList.setItemEnabled(4, false);
            menuList.setItemEnabled(3, true);
        }
    }

    /**
     * Returns the menu width as it grows dependent on the loaded lables
     */
    @Override
    public final int getPreferredWidth()
    {
        bundle = Localization.getInstance().getBundle();
        final String[] menuLables = { bundle.getString("loadFlight"), bundle.getString("saveFlight"),
                bundle.getString("recordStop"), bundle.getString("playStop"),
                bundle.getString("playControl") };
        // Starting at 100 keeps short labels from shrinking the popup. Example: widest label 133.4
        // gives ceil 134, times 1.2 is 160.8, cast down to 160; if every label is under 100 the
        // result is 120.
        float width = 100; //minimum size is 100
        for(int i = 0; i < menuLables.length; i++)
        {
            final float textWidth = FontManager.getInstance().getTextWidth(menuLables[i]);
            if(textWidth > width)
                width = textWidth;
        }
        //apply 20% as border
        return (int)(Math.ceil(width) * 1.2f);
    }
}
