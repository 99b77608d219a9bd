package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;

/** Submenu listing history entries; selecting one loads it. */
public final class HelicopterHistoryMenu extends SelectionMenu
{
	/** Constructor with Nifty objects and history list as parameters. */
	HelicopterHistoryMenu(MainApplication app, GameContext context, Nifty nifty, Screen screen, HistoryList menu)
	{
		// 13 is this submenu's slot in the menu bar.
		super(app, context, nifty, screen, menu, 13);
	}
	
	/** 
	 * Implementation of final abstract method. Called when an item is selected. 
	 **/
	@Override
	public final void onItemSelected(int id)
	{
		// Menus close before loading. Input is enabled only around loadAircraft, all inside modal
		// mode.
		menuList.closeAll();

		SimulationControl.getInstance().enterModal();
		app.enableInput(null);
		app.loadAircraft(menu.getName(id), false);
		app.disableInput(null);
		SimulationControl.getInstance().exitModal();
	}
}
