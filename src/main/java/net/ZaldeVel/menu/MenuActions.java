/*
 * Single shared handler that opens the airport, helicopter, scene, flight and utility choosers,
 * switches the configuration flag and the controller service, and resets the scene. setContext
 * must run before any method except getInstance, since the dialog and flag code reads app and
 * context. Each chooser method enters modal mode, shows an AirportChooserDialog built from the
 * application's lists, then disposes it. A per-dialog boolean ignores a repeated call while an
 * earlier call to the same method is still running.
 */
package net.ZaldeVel.menu;

import java.util.ResourceBundle;

import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.app.TargetManager;
import net.ZaldeVel.airport.dialog.AirportChooserDialog;
import net.ZaldeVel.input.remote.ControllerService;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.player.PlaybackController;
import net.ZaldeVel.ui.InputState;

/** Central handler for menu actions. */
public final class MenuActions
{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MenuActions instance;
	private MainApplication app;
	/**
	 * Null until setContext is called; app is taken from this context.
	 */
	private GameContext context;
	/**
	 * Fetched once in the constructor, so it is the bundle that was current at the first
	 * getInstance call.
	 */
	private ResourceBundle strings;
	/**
	 * Re-entry guards, one per chooser: each is set on entry and cleared before its method
	 * returns.
	 */
	private boolean airportDialogOpen = false;
	private boolean helicopterDialogOpen = false;
	private boolean sceneDialogOpen;
	private boolean utilityDialogOpen;
	private boolean flightDialogOpen = false;
	
	private MenuActions()
	{
		strings = Localization.getInstance().getBundle();
	}
	
	public void setContext(GameContext context)
	{
		this.context = context;
		this.app = context.getApplication();
	}
	
	public static MenuActions getInstance()
	{
		// The first call creates the instance; later calls return the same object.
		if (instance == null)
		{
			instance = new MenuActions();
		}
		return instance;
	}

	public void showAirportSelection()
	{
		if (!airportDialogOpen)
		{
			airportDialogOpen = true;
			SimulationControl.getInstance().enterModal();
			// The title comes from the bundle key "airportSelection"; the entries and folders come
			// from the application.
			AirportChooserDialog box = new AirportChooserDialog(context, app, strings.getString("airportSelection"), app.getAirports(), false, app.getPilotFolders(), true, true);
			box.setVisible(true);
			// Disposed after setVisible returns, so each call builds a fresh dialog.
			box.dispose();

			airportDialogOpen = false;
		}
	}

	public void showHelicopterSelection()
	{
		if (!helicopterDialogOpen)
		{
			helicopterDialogOpen = true;
			// Helicopters need an airport. Without one, only a warning popup is shown and modal
			// mode is not entered.
			if (context.getCurrentAirport() == null)
			{
				PopupManager.getInstance().showWarningPopup(strings.getString("choseAirportFirst"));
			}
			else
			{
				SimulationControl.getInstance().enterModal();
				AirportChooserDialog box = new AirportChooserDialog(context, app, strings.getString("helicopterSelection"), app.getHelicopters(), true, app.getAircraftFolders(), false, false);
				box.setVisible(true);
				box.dispose();
			}
			// Cleared in both branches, so a call made without an airport does not block later
			// calls.
			helicopterDialogOpen = false;
		}
	}
	
	public void showSceneSelection()
	{
		if (!sceneDialogOpen)
		{
			sceneDialogOpen = true;
			SimulationControl.getInstance().enterModal();
			AirportChooserDialog box = new AirportChooserDialog(context, app, strings.getString("sceneSelection"), app.getScenes(), false, app.getSoundFolders(), false, true);
			box.setVisible(true);
			box.dispose();
			sceneDialogOpen = false;
		}
	}

	public void showFlightLoader()
	{
		if (!flightDialogOpen)
		{
			flightDialogOpen = true;
			SimulationControl.getInstance().enterModal();
			AirportChooserDialog box = new AirportChooserDialog(context, app, strings.getString("loadFlight"), app.getFlights(), false, app.getSkyboxFolders(), false, false);
			box.setVisible(true);
			box.dispose();
			flightDialogOpen = false;
		}
	}

	public void showUtilitySelection()
	{
		if (!utilityDialogOpen)
		{
			utilityDialogOpen = true;
			// Same airport check as for helicopters: utilities cannot be chosen before an airport
			// is set.
			if (context.getCurrentAirport() == null)
			{
				PopupManager.getInstance().showWarningPopup(strings.getString("choseAirportFirst"));
			}
			else
			{
				SimulationControl.getInstance().enterModal();
				AirportChooserDialog box = new AirportChooserDialog(context, app, strings.getString("utilitySelection"), app.getUtilities(), false, app.getMapFolders(), false, false);
				box.setVisible(true);
				box.dispose();
			}
			utilityDialogOpen = false;
		}
	}

	/** Toggles the configuration flag and passes the new state to the controller. */
	public void toggleFlag()
	{
		// Inverts the stored flag, marks the settings dirty and sends the new value to the
		// controller. For example, a stored false becomes true and controller.setFlagEnabled(true)
		// is called.
		boolean enableFlag = false;
		if (! ConfigSettings.getInstance().isFlagEnabled())
		{
			enableFlag = true;
			ConfigSettings.getInstance().setFlagEnabled(true);
			ConfigSettings.getInstance().setDirty(true);
			context.controller.setFlagEnabled(enableFlag);
		}
		else if (ConfigSettings.getInstance().isFlagEnabled())
		{
			enableFlag = false;
			ConfigSettings.getInstance().setFlagEnabled(false);
			ConfigSettings.getInstance().setDirty(true);
			context.controller.setFlagEnabled(enableFlag);
		}
	}
	
	/**
	 * Explicitly sets the configuration flag. 
	 * @param enableFlag If true, set the flag, else clear it. */
	public void setFlag(boolean enableFlag)
	{
		// Acts only when the requested state differs from the stored one. setFlag(true) while the
		// flag is already enabled changes nothing, marks nothing dirty and does not call the
		// controller.
		if ((enableFlag == true) && (!ConfigSettings.getInstance().isFlagEnabled()))
		{
			enableFlag = true;
			ConfigSettings.getInstance().setFlagEnabled(true);
			ConfigSettings.getInstance().setDirty(true);
			context.controller.setFlagEnabled(enableFlag);
		}
		else if ((enableFlag == false) && ConfigSettings.getInstance().isFlagEnabled())
		{
			enableFlag = false;
			ConfigSettings.getInstance().setFlagEnabled(false);
			ConfigSettings.getInstance().setDirty(true);
			context.controller.setFlagEnabled(enableFlag);
		}
	}
	
	/** Toggles the controller service. */
	public void toggleControllerService()
	{
		// The current running state decides the action, so two calls in a row return the service
		// to its first state.
		if (ControllerService.getInstance().isRunning())
		{
			ControllerService.getInstance().stop();
		}
		else
		{
			ControllerService.getInstance().start(context);
		}
	}
	
	/** 
	 * Explicitly sets the state of the controller service. 
	 * @param start If true, start the service, else stop it. */
	public void setControllerService(boolean start)
	{
		if (start == true)
		{
			ControllerService.getInstance().start(context);
		}
		else
		{
			ControllerService.getInstance().stop();
		}
	}
	
	/** Resets the scene. */
	public void resetScene()
	{
		// Playback is stopped before anything else, and held inputs are cleared before the scene
		// reset. Targets are refreshed only after the scene is rebuilt.
		PlaybackController.getInstance().stopPlayback(true);
		
		InputState.getInstance().clear();
		context.resetScene();
		TargetManager.getInstance().refresh();
	}
}
