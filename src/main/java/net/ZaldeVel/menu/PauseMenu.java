/*
 * Popup menu for pause, resume, helicopter and utility removal, scene reset and position storing.
 * buildWidgets adds nine items whose positions serve as ids; positions 2 and 7 are disabled
 * separators. refreshText fills the labels of the other seven from the current bundle.
 * onItemSelected maps each id to a call on SimulationControl, the game or MenuActions, and
 * getPreferredWidth sizes the popup to the widest of the same seven labels.
 */
package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.ui.InputState;

/** Menu for pausing and resetting the simulation. */
public final class PauseMenu extends BaseScreen implements MenuListener
{
	/** Constructor with Nifty objects parameter. */
	public PauseMenu(MainApplication app, GameContext context, Nifty nifty, Screen screen)
	{
		super(app, context, nifty, screen);
	}

	/** Initializes the menu with text from a locale-specific resource bundle. */
	@Override
	public void refreshText()
	{
		bundle = Localization.getInstance().getBundle();
		// Indices 2 and 7 are skipped because they hold the separator lines.
		menuList.setItemText(0, bundle.getString("pause"));
		menuList.setItemText(1, bundle.getString("resume"));
		menuList.setItemText(3, bundle.getString("resetHelicopter"));
		menuList.setItemText(4, bundle.getString("removeHelicopter"));
		menuList.setItemText(5, bundle.getString("removeUtilities"));
		menuList.setItemText(6, bundle.getString("resetScene"));
		menuList.setItemText(8, bundle.getString("storePosMenu"));
	}

	/** Implementation of abstract method. */
	@Override
	protected void buildWidgets()
	{
		// The order of these addItem calls fixes the ids used in refreshText and onItemSelected.
		menuList = new PopupMenu(nifty, screen, false, this);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.setListener(this);
	}

	@Override
	public void onItemSelected(int id)
	{
		// Separator ids 2 and 7 match no branch, so selecting them does nothing.
		if (id == 0)
		{
			// Pause
			SimulationControl.getInstance().pause();
		}
		else if (id == 1)
		{
			// Resume
			SimulationControl.getInstance().resume();
		}
		else if (id == 3)
		// reset helicopter position
		{
			game.resetHelicopterByPilot();
		}
		else if (id == 6)
		// reset world
		{
			MenuActions.getInstance().resetScene();
		}
		else if (id == 4)
		// remove active helicopter
		{
			// Held inputs are cleared before the helicopter is removed, and the same is done for
			// utilities.
			InputState.getInstance().clear();
			game.removeHelicopter();
		}
		else if (id == 5)
		// remove active utilities
		{
			InputState.getInstance().clear();
			game.removeUtilities();
		}
		else if (id == 8)
		{
			// Storing positions
			game.storePositions();
		}
	}

	/** Implementation of abstract method. Does nothing. */
	@Override
	public void onItemActivated(int id)
	{
	}

	/** Implementation of abstract method. Does nothing. */
	@Override
	public void onItemDeselected(int id)
	{
	}
	
	/** Implementation of (final) abstract method. */
	@Override
	public final int getPreferredWidth()
	{
		// Width is the largest measured label, with 100 as the minimum, rounded up and then
		// increased by 20 percent. For example, a widest label of 143.4 becomes 144, then 172.8,
		// which the cast truncates to 172.
		bundle = Localization.getInstance().getBundle();
		String[] str = new String[7];
		str[0] = bundle.getString("pause");
		str[1] = bundle.getString("resume");
		str[2] = bundle.getString("resetHelicopter");
		str[3] = bundle.getString("removeHelicopter");
		str[4] = bundle.getString("removeUtilities");
		str[5] = bundle.getString("resetScene");
		str[6] = bundle.getString("storePosMenu");
		float width = 100;
		float textWidth = 0;
		for (int i = 0; i < str.length; i++)
		{
			textWidth = FontManager.getInstance().getTextWidth(str[i]);
			if (width < textWidth)
			{
				width = textWidth;
			}
		}
		return (int) (Math.ceil(width) * 1.2f);
	}
}
