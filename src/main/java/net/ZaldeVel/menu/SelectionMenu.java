package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.NiftyScreenController;
import net.ZaldeVel.nifty.PopupMenu;

/**
 * Menu screen that shows the entries of a history list.
 */
public class SelectionMenu extends BaseScreen implements MenuListener
{
	protected HistoryList menu;
	
	/**
	 * Menu bar slot that rebuildMenu fills with this list.
	 */
	private int index;
	
	/** Constructor with Nifty objects and history list as parameters. */ 
	public SelectionMenu(MainApplication app, GameContext context, Nifty nifty, Screen screen, 
			HistoryList menu, int index)
	{
		super(app, context, nifty, screen);
		this.menu = menu;
		this.index = index;
		rebuildMenu();
	}
	
	/** Not needed here. */
	@Override
	public final void refreshText()
	{
	}

	/**
	 * The old list is unregistered and disposed before it is replaced. Items are added in history
	 * order, so the item number passed to onItemSelected is the history index; an empty history
	 * gives an empty menu.
	 */
	private void rebuildMenu()
	{
		NiftyScreenController.getInstance().unregisterMenu(menuList);
		menuList.dispose();
		menuList = new PopupMenu(nifty, screen, false, this);
		int numEntries = menu.size();
		for (int i = 0; i < numEntries; i++)
		{
			menuList.addItem(menu.getDisplayName(i), true, null);
		}

		menuList.setListener(this);
		// Before the simulation menu is registered only the list is rebuilt; it adds the list itself.
		if (game.sceneMenuController != null)
		{
			game.sceneMenuController.getMenuList().setSubMenu(index, getMenuList());
			game.sceneMenuController.getMenuList().show();
		}
	}
	
	/** Rebuilds the menu if the history list has changed. */ 
	public void refreshIfChanged()
	{
		if (menu.isChanged())
		{
			// in the next frame, when the entry just clicked, perhaps of this menu, has closed
			game.enqueue(new Runnable()
			{
				public void run()
				{
					rebuildMenu();
				}
			});
		}
	}

	/** Implementation of abstract method. */
	@Override
	protected final void buildWidgets()
	{
		// rebuildMenu later unregisters, disposes and replaces this empty list.
		menuList = new PopupMenu(nifty, screen, false, this);
		menuList.setListener(this);
	}

	/** Implementation of abstract method. Does nothing here; subclasses handle the selection. */
	@Override
	public void onItemSelected(int item)
	{
	}

	/** Implementation of (final) abstract method. Does nothing. */
	@Override
	public final void onItemActivated(int id)
	{
	}
	
	/** Implementation of (final) abstract method. Does nothing. */
	@Override
	public final void onItemDeselected(int id)
	{
	}

	/** Implementation of (final) abstract method. */
	@Override
	public final int getPreferredWidth()
	{
		// Fixed width; entry names are not measured.
		return 170;
	}
}
