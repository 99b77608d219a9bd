/*
 * Builds the training popup of twenty items, with separators at indices 1, 12, 16 and 18, and maps
 * a selection to starting a training mode through InputState or to opening a help page or dialog.
 * The superclass constructor runs buildWidgets before this menu registers for mode changes, so
 * menuList exists for onModeChanged. refreshText and getPreferredWidth read the same sixteen label
 * keys from the current bundle; the first assigns them to items by index, the second only measures
 * them. In online modes five of the training items are disabled.
 */
package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeListener;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.hud.HudSideSlip;
import net.ZaldeVel.hud.HudSlip;
import net.ZaldeVel.ui.FailureDialog;
import net.ZaldeVel.ui.FlightPathDialog;
import net.ZaldeVel.ui.InputState;
import net.ZaldeVel.ui.TrainingTextDialog;
import net.ZaldeVel.ui2.StatsDialog;

import java.net.URL;

/** This class shows the training menu
 *
 */
public final class TrainingMenu extends BaseScreen implements MenuListener, ModeListener
{
    /**
     * Builds a new menu
     * @param mainApp Main class
     * @param ctx Game context
     * @param nifty Nifty game library
     * @param screen Screen the buttons are shown in
     */
    public TrainingMenu(final MainApplication mainApp, final GameContext ctx, final Nifty nifty, final Screen screen) {
        // Runs buildWidgets, so the list exists before the mode listener is registered.
        super(mainApp, ctx, nifty, screen);
        ModeManager.getInstance().addListener(this);
    }

    @Override
    public final void refreshText()
    {
        // Only the sixteen selectable items get text; the skipped indices are the separators. The
        // bundle is fetched on each call so a language change shows up.
        bundle = Localization.getInstance().getBundle();
        menuList.setItemText(0, bundle.getString("traningStartStop"));
        menuList.setItemText(2, bundle.getString("hoverTraining"));
        menuList.setItemText(3, bundle.getString("promenadeTraining"));
        menuList.setItemText(4, bundle.getString("reactionTraining"));
        menuList.setItemText(5, bundle.getString("arTraining"));
        menuList.setItemText(6, bundle.getString("ballonTraining"));
        menuList.setItemText(7, bundle.getString("ropeTraining"));
        menuList.setItemText(8, bundle.getString("basketTraining"));
        menuList.setItemText(9, bundle.getString("lassoTraining"));
        menuList.setItemText(10, bundle.getString("cageTraining"));
        menuList.setItemText(11, bundle.getString("noPitchTraining"));
        menuList.setItemText(13, bundle.getString("tailTraining"));
        menuList.setItemText(14, bundle.getString("funnelTraining"));
        menuList.setItemText(15, bundle.getString("flightPathConfiguration"));
        menuList.setItemText(17, bundle.getString("failureTraining"));
        menuList.setItemText(19, bundle.getString("statMenu"));
    }

    @Override
    protected final void buildWidgets()
    {
        menuList = new PopupMenu(nifty, screen, false, this);
        // The position of each addItem call is the index used in refreshText, onItemSelected and
        // onModeChanged; inserting or removing an item shifts every later index in all three.
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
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
        // Each index is tested by its own if, not else-if; since the indices differ, at most one
        // branch runs and the order of the tests, such as 13 before 5, has no effect. Separator
        // indices match nothing.
        if (index == 0)
            InputState.getInstance().toggleTraining();
        // Index 2 passes mode 0 while the other starters pass named InputState constants; all pass
        // a null second argument and the game context.
        if (index == 2)
            InputState.getInstance().startTraining(0, null, game);
        if (index == 3)
        {
        	// The promenade training runs only when the current scene's name starts with Scene3D;
        	// any other scene gets an error dialog with a localized message and no training
        	// starts.
        	if (!game.getSceneManager().getScene().getName().startsWith("Scene3D"))
            {
            	new ErrorDialog(null, Localization.getInstance().getBundle().getString("promenadeOnlyWith3DScenes"));
            }
            else
            	InputState.getInstance().startTraining(InputState.PROMENADE, null, game);
        }
        if (index == 4)
            InputState.getInstance().startTraining(InputState.REACTION, null, game);
        // show the training information page for the current language
        if (index == 13)
        {
            // The slip display is reset before the explanation page is shown, and the simulation
            // stays paused until the dialog returns.
            HudSlip.getInstance();
            HudSlip.reset();
            SimulationControl.getInstance().pause();
            final URL url;
            // Chooses the page by language: German gets the plain file, French the _f file, and
            // every other language falls back to the _e file.
            if(Localization.getInstance().isGerman())
            {
        		url = MainApplication.class.getResource("/tailtraining.html");
            }
        	else
            if(Localization.getInstance().isFrench())
            {
        		url = MainApplication.class.getResource("/tailtraining_f.html");
            }
            else
            {
        		url = MainApplication.class.getResource("/tailtraining_e.html");
            }
            // The dialog title comes from the same tailTraining key as the menu item, and the
            // resource URL is passed as a string.
            final TrainingTextDialog dialog = new TrainingTextDialog(null, Localization.getInstance().getBundle().getString("tailTraining"), url.toString());
            dialog.setVisible(true);
            SimulationControl.getInstance().resume();
        }
        // show the training information page for the current language
        if (index == 14)
        {
            // Same sequence as index 13, but resets the side-slip display and shows the funnel
            // pages.
            HudSideSlip.getInstance();
            HudSideSlip.reset();
            SimulationControl.getInstance().pause();
            final URL url;
            if(Localization.getInstance().isGerman())
        	{
        		url = MainApplication.class.getResource("/funneltraining.html");
        	}
        	else if(Localization.getInstance().isFrench())
            {
        		url = MainApplication.class.getResource("/funneltraining_f.html");
            }
            else
            {
        		url = MainApplication.class.getResource("/funneltraining_e.html");
            }
            final TrainingTextDialog dialog = new TrainingTextDialog(null , Localization.getInstance().getBundle().getString("funnelTraining"), url.toString());
            dialog.setVisible(true);
            SimulationControl.getInstance().resume();
        }
        // Indices 5 to 11 map in menu order to AR, balloon, rope, basket, lasso, cage and
        // no-pitch; lasso is tested before rope here, which does not matter.
        if (index == 5)
            InputState.getInstance().startTraining(InputState.AR, null, game);
        if (index == 6)
            InputState.getInstance().startTraining(InputState.BALLOON, null, game);
        if (index == 9)
            InputState.getInstance().startTraining(InputState.LASSO, null, game);
        if (index == 7)
            InputState.getInstance().startTraining(InputState.ROPE, null, game);
        if (index == 8)
            InputState.getInstance().startTraining(InputState.BASKET, null, game);
        if (index == 10)
            InputState.getInstance().startTraining(InputState.CAGE, null, game);
        if (index == 11)
            InputState.getInstance().startTraining(InputState.NO_PITCH, null, game);
        if (index == 15)
        {
            // Each dialog below is shown between pause and resume, so the simulation resumes as
            // soon as setVisible returns.
            SimulationControl.getInstance().pause();
            final FlightPathDialog dialog = new FlightPathDialog(app);
            dialog.setVisible(true);
            SimulationControl.getInstance().resume();
        }
        //Failure Training
        if (index == 17)
        {
            SimulationControl.getInstance().pause();
      		final FailureDialog dialog = new FailureDialog(null, game);
      		dialog.setVisible(true);
            SimulationControl.getInstance().resume();
        }
        //Statistics
        if (index == 19)
        {
            SimulationControl.getInstance().pause();
            final StatsDialog dialog = new StatsDialog(app, false);
            dialog.setVisible(true);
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
        // Either online mode disables items 6 to 10 (balloon, rope, basket, lasso and cage); every
        // other mode re-enables them. Other items are not touched here.
        if (mode == SimulatorMode.ONLINE_CLIENT || mode == SimulatorMode.ONLINE_SERVER)
        {
            menuList.setItemEnabled(6, false);
            menuList.setItemEnabled(7, false);
            menuList.setItemEnabled(10, false);
            menuList.setItemEnabled(9, false);
            menuList.setItemEnabled(8, false);
        }
        else
        {
            menuList.setItemEnabled(6, true);
            menuList.setItemEnabled(7, true);
            menuList.setItemEnabled(10, true);
            menuList.setItemEnabled(9, true);
            menuList.setItemEnabled(8, true);
        }
    }

    /**
     * Returns the menu width as it grows dependent on the loaded lables
     */
    @Override
    public final int getPreferredWidth()
    {
        bundle = Localization.getInstance().getBundle();
        // Same sixteen keys as refreshText, so the widest visible label sets the width.
        final String[] menuLables = { bundle.getString("traningStartStop"), bundle.getString("hoverTraining"),
                bundle.getString("promenadeTraining"), bundle.getString("reactionTraining"),
                bundle.getString("arTraining"), bundle.getString("ballonTraining"),
                bundle.getString("ropeTraining"), bundle.getString("basketTraining"),
                bundle.getString("lassoTraining"), bundle.getString("cageTraining"),
                bundle.getString("noPitchTraining"), bundle.getString("tailTraining"),
                bundle.getString("funnelTraining"), bundle.getString("flightPathConfiguration"),
                bundle.getString("failureTraining"), bundle.getString("statMenu") };

        // Example: a widest label of 250.3 gives ceil 251, times 1.2 is 301.2, and the int cast
        // truncates to 301; labels all narrower than 100 yield 120.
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
