package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import java.io.File;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;

/** Submenu listing the airport history; selecting an entry loads that airport. */
public final class AirportHistoryMenu extends SelectionMenu
{
	/** Constructor with Nifty objects and history list as parameters. */
	AirportHistoryMenu(MainApplication app, GameContext context, Nifty nifty, Screen screen, HistoryList menu)
	{
		// 12 is this submenu's slot in the menu bar.
		super(app, context, nifty, screen, menu, 12);
	}

	/**
	 * Implementation of final abstract method. Called when an item is selected.
	 **/
	@Override
	public final void onItemSelected(int id)
	{
		menuList.closeAll();
		SimulationControl.getInstance().enterModal();
		// the airport's kind of scenery ("SkyBox") is the folder above its own, as the chooser gives it
		String kind = new File(menu.getName(id)).getParentFile().getParentFile().getName();
		app.switchAirport(menu.getName(id), kind, false, true, 0);
		SimulationControl.getInstance().exitModal();
	}
}
