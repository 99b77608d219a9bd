/*
 * Builds the multiplayer popup menu and turns its selections into MultiplayerSession calls:
 * starting a server or joining a session through modal dialogs, showing info or chat, reloading
 * remote data, disconnecting and sending the scene description. The constructor registers with
 * ModeManager so onModeChanged can enable the session items in online modes and the start and join
 * items otherwise. refreshText and getPreferredWidth reload the localized bundle, while
 * onItemSelected and onModeChanged read the bundle field they leave behind.
 */
package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeListener;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.session.CreateSessionDialog;
import net.ZaldeVel.session.JoinSessionDialog;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;

/**
 * Multiplayer menu popup. Item ids are positions in menuList, separators included, so ids 2, 5, 7 and 9
 * are separators and never selected.
 */
public final class MultiplayerMenu extends BaseScreen implements MenuListener, ModeListener {
	
	public MultiplayerMenu(MainApplication app, GameContext game, Nifty nifty, Screen scr)
	{
		super(app, game, nifty, scr);
		ModeManager.getInstance().addListener(this);
	}
	
	@Override
	protected void buildWidgets()
	{
		// Items start with empty text and updateTexts fills them in. Their order fixes the ids
		// used in updateTexts, onItemSelected and onModeChanged, so inserting an item shifts all
		// three.
		menuList = new PopupMenu(nifty, screen, false, this);
		
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		
		menuList.setListener(this);
	}

	@Override
	public void refreshText() {
		bundle = Localization.getInstance().getBundle();
		menuList.setItemText(0, bundle.getString("startServer"));
		menuList.setItemText(1, bundle.getString("joinSession"));
		
		menuList.setItemText(3, bundle.getString("showInfo"));
		menuList.setItemText(4, bundle.getString("showChat"));
		menuList.setItemText(6, bundle.getString("reloadRemote"));
		
		if (MultiplayerSession.getInstance().isServerRunning())
		{
			menuList.setItemText(8, bundle.getString("stopServer"));
		}
		else
		{
			menuList.setItemText(8, bundle.getString("disconnect"));
		}
		
		menuList.setItemText(10, bundle.getString("sendSceneDescription"));
	}

	@Override
	public void onItemSelected(int id) {
		if (id == 0)
		{
			// The connected check returns before pause, so the simulation is only paused when the
			// dialog is actually shown, and resume runs whether or not it was confirmed.
			if (MultiplayerSession.getInstance().isConnected())
			{
				new ErrorDialog(null, bundle.getString("clientAlreadyConnected"));
				return;
			}
			
			CreateSessionDialog cs = new CreateSessionDialog(app);
			SimulationControl.getInstance().pause();
			cs.setVisible(true);
			
			if (cs.isConfirmed())
			{
				// The client name gets a "(Demo) " prefix, and the server is given a new Airport
				// built from the current airport's key and name.
				MultiplayerSession.getInstance().startServer(game, cs.getSessionName(), "(Demo) " + cs.getClientName(),
						cs.getPort(), cs.getClientPort(), cs.isInternet(), cs.getProtocol(), cs.getPassword(),
						new Airport(game.getCurrentAirport().getKey(), game.getCurrentAirport().getName()),
						game.getScene(), "", null);
				// There may be no vehicle manager, so marking it online is skipped in that case.
				if (game.getVehicleManager() != null)
				{
					game.getVehicleManager().setOnline(true);
				}
			}
			SimulationControl.getInstance().resume();
		}
		else if (id == 1)
		{
			if (MultiplayerSession.getInstance().isConnected())
			{
				new ErrorDialog(null, bundle.getString("clientAlreadyConnected"));
				return;
			}
			JoinSessionDialog js = new JoinSessionDialog(app);
			SimulationControl.getInstance().pause();
			js.setVisible(true);
			if (js.isAccepted())
			{
				// The active vehicle's path is taken before joining so it can be loaded again once
				// joinSession returns true; startSession runs only on that success.
				String airportName = null;
				if (game.getVehicleManager() != null)
				{
					airportName = game.getVehicleManager().getActiveVehicle().getPath();
				}
				boolean ret = MultiplayerSession.getInstance().joinSession(game, "(Demo) " + js.getName(), js.getServerIp(),
						js.getServerPort(), js.getClientPort(), js.getMode(), js.getPassword());
				if (ret)
				{
					if (airportName != null)
					{
						app.loadAircraft(airportName, false);
					}
					MultiplayerSession.getInstance().startSession();
				}
			}
			SimulationControl.getInstance().resume();
		}
		else if (id == 3)
		{
			MultiplayerSession.getInstance().showInfo();
		}
		else if (id == 4)
		{
			MultiplayerSession.getInstance().showChat();
		}
		else if (id == 6)
		{
			MultiplayerSession.getInstance().reloadRemote();
		}
		else if (id == 8)
		{
			// Item 8 is labelled stop server or disconnect, but either way it calls disconnect,
			// and only while a session is connected.
			if (MultiplayerSession.getInstance().isConnected())
			{
				MultiplayerSession.getInstance().disconnect("MP22");
				return;
			}
		}
		else if (id == 10)
		{
			MultiplayerSession.getInstance().sendSceneDescription();
		}
	}

	@Override
	public void onItemActivated(int id) {
		
	}

	@Override
	public void onItemDeselected(int id) {
		
	}
	
	/**
	 * Measures every label item 8 can show, both stopServer and disconnect, and takes the widest,
	 * never less than 100; e.g. a widest width of 150.3 rounds up to 151, times 1.2 gives 181.2,
	 * cast to 181.
	 */
	@Override
	public int getPreferredWidth()
	{
		bundle = Localization.getInstance().getBundle();
		String[] labels = {bundle.getString("startServer"), bundle.getString("joinSession"),
			bundle.getString("showInfo"), bundle.getString("showChat"), bundle.getString("reloadRemote"),
			bundle.getString("stopServer"), bundle.getString("disconnect"),
			bundle.getString("sendSceneDescription")};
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

	@Override
	public void onModeChanged(SimulatorMode mode)
	{
		// The server flag only decides whether item 10, sending the scene description, is
		// available.
		boolean server = (mode == SimulatorMode.ONLINE_SERVER);
		
		if ((mode == SimulatorMode.ONLINE_CLIENT) || (mode == SimulatorMode.ONLINE_SERVER))
		{
			menuList.setItemEnabled(0, false);
			menuList.setItemEnabled(1, false);
			// The label is taken from MultiplayerSession, not from mode.
			if (MultiplayerSession.getInstance().isServerRunning())
			{
				menuList.setItemText(8, bundle.getString("stopServer"));
			}
			else
			{
				menuList.setItemText(8, bundle.getString("disconnect"));
			}
			menuList.setItemEnabled(3, true);
			menuList.setItemEnabled(4, true);
			menuList.setItemEnabled(6, true);
			menuList.setItemEnabled(8, true);

			menuList.setItemEnabled(10, server);
		}
		else
		{
			// Outside the online modes, only starting or joining a session is offered.
			menuList.setItemEnabled(0, true);
			menuList.setItemEnabled(1, true);
			menuList.setItemEnabled(3, false);
			menuList.setItemEnabled(4, false);
			menuList.setItemEnabled(6, false);
			menuList.setItemEnabled(8, false);

			menuList.setItemEnabled(10, false);
		}
	}
}
