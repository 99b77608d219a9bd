/*
 * Builds the scene popup menu, with submenus for the airport and helicopter history lists and for
 * coloring and texturing schemes, and maps selections to MenuActions, saving, importing, a factory
 * reset and quitting. buildWidgets connects each history list to its submenu and fills the static
 * slotLabels with the bound key names for four selection actions, which refreshText appends to the
 * item texts. onModeChanged restricts items for online clients and for training with objects.
 * setColorData and setTextureData replace the coloring and texturing submenus for new schemes, and
 * the cycle and set methods change selections in the current scheme.
 */
package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import net.ZaldeVel.controls.ButtonMapping;
import net.ZaldeVel.importer.VstabiImporter;
import net.ZaldeVel.input.InputDevice;
import net.ZaldeVel.input.KeyBindings;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeListener;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.scene.ColorScheme;
import net.ZaldeVel.scene.TextureScheme;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.airport.dialog.FlightType;
import net.ZaldeVel.airport.dialog.SaveDialog;

public final class SceneMenuController extends BaseScreen implements MenuListener, ModeListener {
	
	private AirportHistoryMenu airportHistoryMenu;
	private HelicopterHistoryMenu helicopterHistoryMenu;
	
	private ItemListMenu texturerMenu;
	private ItemListMenu coloringMenu;
	
	/**
	 * The schemes last passed to setColorData and setTextureData; while either is null, the cycle
	 * and set methods for it do nothing.
	 */
	private TextureScheme textureData;
	private ColorScheme colorData;
	
	public SceneMenuController(MainApplication app, GameContext game, Nifty nifty, Screen scr)
	{
		super(app, game, nifty, scr);
		ModeManager.getInstance().addListener(this);
	}
	
	@Override
	protected void buildWidgets()
	{
		menuList = new PopupMenu(nifty, screen, false, this);
		
		// The history submenus are built before the items so their menu lists can be attached to
		// items 12 and 13, and setListener lets HistoryList.addEntry refresh them.
		airportHistoryMenu = new AirportHistoryMenu(app, game, nifty, screen, app.getAirportHistory());
		app.getAirportHistory().setListener(airportHistoryMenu);
		
		helicopterHistoryMenu = new HelicopterHistoryMenu(app, game, nifty, screen, app.getHelicopterHistory());
		app.getHelicopterHistory().setListener(helicopterHistoryMenu);
		
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		// Items 9 and 10 start without submenus; setColorData and setTextureData attach them
		// later.
		menuList.addItem("", true, null, false, true);
		menuList.addItem("", true, null, false, true);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, airportHistoryMenu.getMenuList());
		menuList.addItem("", true, helicopterHistoryMenu.getMenuList());
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		
		menuList.setListener(this);
		
		// show the bound key next to each selection entry
		String[] actions = {"airportSelection", "helicopterSelection",
								"sceneSelection", "utilitySelection"};
		int[] actionIds = new int[actions.length];
		for (int i = 0; i < actions.length; i++)
		{
			actionIds[i] = ButtonMapping.getInstance().getActionId(actions[i]);
		}
		// Without an input device or key mapping, slotLabels keep what they already hold, empty
		// strings at first.
		InputDevice keys = game.getInputDevice();
		if (keys == null)
		{
			return;
		}
		HashMap<Integer, Integer> kmm = keys.getKeyMapping();
		if (kmm == null)
		{
			return;
		}
		Iterator<Entry<Integer, Integer>> iter = kmm.entrySet().iterator();
		while (iter.hasNext())
		{
			Entry<Integer, Integer> entry = iter.next();
			for (int i = 0; i < actions.length; i++)
			{
				// The Integer value is unboxed for comparison; when several keys map to one
				// action, the last one iterated wins, and HashMap iteration order is unspecified.
				if (entry.getValue() == actionIds[i])
				{
					// The suffix is four spaces followed by the key name in brackets, appended
					// after the localized label.
					slotLabels[i] = "    [" + KeyBindings.getInstance().getKeyName(entry.getKey()) + "]";
				}
			}
		}
	}

	@Override
	public void refreshText() {
		bundle = Localization.getInstance().getBundle();
		menuList.setItemText(0, bundle.getString("airportSelection") + slotLabels[0]);
		menuList.setItemText(1, bundle.getString("helicopterSelection") + slotLabels[1]);
		menuList.setItemText(2, bundle.getString("utilitySelection") + slotLabels[3]);
		
		menuList.setItemText(4, bundle.getString("sceneSelection") + slotLabels[2]);
		menuList.setItemText(5, bundle.getString("saveSveneAs"));
		
		menuList.setItemText(7, bundle.getString("importVstabi"));
		
		menuList.setItemText(9, bundle.getString("Coloring"));
		menuList.setItemText(10, bundle.getString("Texturing"));
		
		menuList.setItemText(12, bundle.getString("airportHistory"));
		menuList.setItemText(13, bundle.getString("helicopterHistory"));
		
		menuList.setItemText(15, bundle.getString("factorySettings"));
		menuList.setItemText(17, bundle.getString("exitProgram"));
		
		airportHistoryMenu.refreshText();
		helicopterHistoryMenu.refreshText();
	}
	
	/**
	 * Save, factory settings and quit are enabled whatever val is, and items such as helicopter
	 * selection, import, coloring and history are left as they are.
	 */
	private void setItemsEnabled(boolean val)
	{
		menuList.setItemEnabled(0, val); // airport selection
		menuList.setItemEnabled(4, val); // load scene
		menuList.setItemEnabled(5, true); // save scene
		menuList.setItemEnabled(2, val); // utility selection
		menuList.setItemEnabled(15, true); // factory settings
		menuList.setItemEnabled(17, true); // quit
	}

	@Override
	public void onItemSelected(int id) {
		if (id == 17)
		{
			app.confirmQuit();
		}
		else if (id == 0)
		{
			MenuActions.getInstance().showAirportSelection();
		}
		else if (id == 4)
		{
			MenuActions.getInstance().showSceneSelection();
		}
		else if (id == 1)
		{
			MenuActions.getInstance().showHelicopterSelection();
		}
		else if (id == 2)
		{
			MenuActions.getInstance().showUtilitySelection();
		}
		else if (id == 5)
		{
			// The simulation is paused around the modal save dialog; a null name means nothing is
			// saved, otherwise the name is logged and saved with the dialog's comment.
			SimulationControl.getInstance().pause();
			SaveDialog sdi = new SaveDialog(null, game, FlightType.SCENE);
			sdi.setVisible(true);
			String nm = sdi.getName();
			if (nm != null)
			{
				System.out.println(bundle.getString("saveSveneAs") + " " + nm);
				app.saveScenario(nm, sdi.getComment());
			}
			SimulationControl.getInstance().resume();
		}
		else if (id == 7)
		{
			SimulationControl.getInstance().pause();
			VstabiImporter.getInstance().importSettings(app);
			SimulationControl.getInstance().resume();
		}
		else if (id == 15)
		{
			SimulationControl.getInstance().pause();
			// This controller is handed to the FactorySettingsListener passed with the confirm
			// popup.
			PopupManager.getInstance().showConfirmPopup(Localization.getInstance().getBundle().getString("sureForFactorySettings"), new FactorySettingsListener(this));
			SimulationControl.getInstance().resume();
		}
	}

	@Override
	public void onItemActivated(int id) {
		
	}

	@Override
	public void onItemDeselected(int id) {
		
	}
	
	@Override
	public void onModeChanged(SimulatorMode mode)
	{
		// Online clients lose airport, scene and utility selection, servers keep all of them, and
		// training with objects keeps only airport selection of the restricted items; other items
		// are never touched here.
		if (mode == SimulatorMode.ONLINE_CLIENT)
		{
			setItemsEnabled(false);
		}
		else if (mode == SimulatorMode.ONLINE_SERVER)
		{
			setItemsEnabled(true);
		}
		else if (mode == SimulatorMode.TRAINING_WITH_OBJECTS)
		{
			menuList.setItemEnabled(0, true); // airport selection
			menuList.setItemEnabled(4, false); // load scene
			menuList.setItemEnabled(5, false); // save scene
			menuList.setItemEnabled(2, false); // utility selection
			menuList.setItemEnabled(15, true); // factory settings
			menuList.setItemEnabled(17, true); // quit
		}
		else
		{
			menuList.setItemEnabled(0, true); // airport selection
			menuList.setItemEnabled(4, true); // load scene
			menuList.setItemEnabled(5, true); // save scene
			menuList.setItemEnabled(2, true); // utility selection
			menuList.setItemEnabled(15, true); // factory settings
			menuList.setItemEnabled(17, true); // quit
		}
	}
	
	/**
	 * The previous coloring popup is hidden before a new ItemListMenu replaces it on item 9, which
	 * is built even when data is null; then each slot's current selection is copied into the new
	 * submenu.
	 */
	public final void setColorData(ColorScheme data)
	{
		if (coloringMenu != null)
		{
			coloringMenu.getMenuList().hidePopup();
		}
		colorData = data;
		coloringMenu = new ItemListMenu(colorData, app, game, nifty, screen);
		menuList.setSubMenu(9, coloringMenu.getMenuList());
		menuList.show();

		if (colorData != null)
		{
			for (int i = 0; i < colorData.getSlotCount(); i++)
			{
				int index = colorData.getSelection(i);
				coloringMenu.setItemValue(i, index);
			}
		}
	}
	
	public final void setTextureData(TextureScheme data)
	{
		if (texturerMenu != null)
		{
			texturerMenu.getMenuList().hidePopup();
		}
		textureData = data;
		texturerMenu = new ItemListMenu(textureData, app, game, nifty, screen);
		menuList.setSubMenu(10, texturerMenu.getMenuList());
		// A failure in show is only printed, so the slot selections are still copied afterwards.
		try {
			menuList.show();
		}
		catch (Exception e)
		{
			System.out.println("Problems in TexturerMenu");
		}

		if (textureData != null)
		{
			for (int i = 0; i < textureData.getSlotCount(); i++)
			{
				int index = textureData.getSelection(i);
				texturerMenu.setItemValue(i, index);
			}
		}
	}
	
	/**
	 * Only the scheme is updated here; texturerMenu is not touched.
	 */
	public final void setTextureIndex(int obj, int index)
	{
		if (textureData != null)
		{
			textureData.setSelection(obj, index, true);
		}
	}
	
	/**
	 * Advances slot obj and wraps at the option count of its group, e.g. with 3 options selection
	 * 2 goes to 3 and then back to 0; the submenu shows the new value when one exists.
	 */
	public final void cycleTexture(int obj)
	{
		if ((textureData != null) && (textureData.getSlotCount() > 0))
		{
			int page = textureData.getGroup(obj);
			int t = textureData.getSelection(obj);
			t++;
			if (t >= textureData.getOptionCount(page))
			{
				t = 0;
			}
			textureData.setSelection(obj, t, true);
			if (texturerMenu != null)
			{
				texturerMenu.setItemValue(obj, t);
			}
		}
	}
	
	/**
	 * Works on slot 0 only, whatever obj is, wrapping past the option count of slot 0's group the
	 * same way as cycleTexture.
	 */
	public final void cycleColor(int obj)
	{
		if ((colorData != null) && (colorData.getSlotCount() > 0))
		{
			int page = 0;
			if (page < colorData.getSlotCount())
			{
				page = colorData.getGroup(0);
				int t = colorData.getSelection(0);
				t++;
				if (t >= colorData.getOptionCount(page))
				{
					t = 0;
				}
				colorData.setSelection(0, t, true);
				if (coloringMenu != null)
				{
					coloringMenu.setItemValue(0, t);
				}
			}
		}
	}
	
	public final void setColorIndex(int obj, int index)
	{
		if (colorData != null)
		{
			colorData.setSelection(obj, index, true);
		}
	}
	
	/**
	 * "XXX" stands in for the key suffix on the four selection labels; the width is the widest
	 * label, at least 100, rounded up and scaled by 1.2.
	 */
	@Override
	public int getPreferredWidth()
	{
		bundle = Localization.getInstance().getBundle();
		String[] labels = {bundle.getString("airportSelection") + "XXX", bundle.getString("helicopterSelection") + "XXX",
				bundle.getString("utilitySelection") + "XXX",
				bundle.getString("sceneSelection") + "XXX", bundle.getString("saveSveneAs"),
				bundle.getString("importVstabi"), bundle.getString("Coloring"), bundle.getString("Texturing"),
				bundle.getString("airportHistory"), bundle.getString("helicopterHistory"), bundle.getString("factorySettings"),
				bundle.getString("exitProgram")};
		float neededWidth = 100;
		for (int i = 0; i < labels.length; i++)
		{
			float w = FontManager.getInstance().getTextWidth(labels[i]);
			if (w > neededWidth)
			{
				neededWidth = w;
			}
		}
		return (int)(Math.ceil(neededWidth) * 1.2f);
	}
	
	/**
	 * Static, so all instances share these labels; buildWidgets fills them and refreshText appends
	 * them.
	 */
	private static String[] slotLabels = {"", "", "", ""};
}
