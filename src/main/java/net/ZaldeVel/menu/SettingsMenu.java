/*
 * Popup menu that opens the settings dialogs for controller, stick display, camera, stick curves,
 * wind, slow motion, global, sound and shadow, plus a canvas size popup. buildWidgets adds
 * thirteen items whose positions serve as ids, with separators at 3, 7 and 11; refreshText labels
 * the rest from the current bundle. Most choices wrap their dialog between enterModal and
 * exitModal. The stick curve dialog copies values from the player helicopter's controller profile
 * and writes the edited values back. As a mode listener, the menu disables the wind item only in
 * ONLINE_CLIENT mode. For canvas size, the modal mode stays active until the popup calls applySize
 * or setEnabled.
 */
package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.joystick.gui.ControllerDialog;
import net.ZaldeVel.joystick.gui.StickConfigDialog;
import net.ZaldeVel.joystick.gui.StickCurvesDialog;
import net.ZaldeVel.airport.dialog.SlowMotionDialog;
import net.ZaldeVel.airport.dialog.WindDialog;
import net.ZaldeVel.settings.CameraDialog;
import net.ZaldeVel.settings.GlobalSettingsDialog;
import net.ZaldeVel.settings.ShadowConfigDialog;
import net.ZaldeVel.audio.ui.SoundConfigDialog;
import net.ZaldeVel.input.InputDevices;
import net.ZaldeVel.input.profile.AxisMapping;
import net.ZaldeVel.input.profile.ControllerProfile;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeListener;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.nifty.SizePopup;
import net.ZaldeVel.engine.TaskScheduler;

/** Menu for the simulator settings. */
public final class SettingsMenu extends BaseScreen implements MenuListener, ModeListener, CanvasSizeListener
{
	/** Popup for choosing the canvas size. */
	private SizePopup sizePopup = null;

	/** Constructor with Nifty objects parameter. */
	public SettingsMenu(MainApplication app, GameContext context, Nifty nifty, Screen screen)
	{
		super(app, context, nifty, screen);
		// Registers for mode changes so onModeChanged can enable or disable the wind item.
		ModeManager.getInstance().addListener(this);
	}

	/** Initializes the menu with text from a locale-specific resource bundle. */
	@Override
	public void refreshText()
	{
		bundle = Localization.getInstance().getBundle();
		// Indices 3, 7 and 11 are skipped because they hold separator lines.
		menuList.setItemText(0, bundle.getString("menuControllerConfiguration"));
		menuList.setItemText(1, bundle.getString("menuStickDisplayConfiguration"));
		menuList.setItemText(2, bundle.getString("menuCameraConfiguration"));
		menuList.setItemText(4, bundle.getString("menuStickCurvesConfiguration"));
		menuList.setItemText(5, bundle.getString("windSelection"));
		menuList.setItemText(6, bundle.getString("slowMotionMenu"));
		menuList.setItemText(8, bundle.getString("menuGlobalSettings"));
		menuList.setItemText(9, bundle.getString("menuSoundConfiguration"));
		menuList.setItemText(10, bundle.getString("menuShadowConfiguration"));
		menuList.setItemText(12, bundle.getString("canvasSize"));
	}

	@Override
	protected void buildWidgets()
	{
		// The order of these addItem calls fixes the ids used in refreshText, onItemSelected and
		// setWindItemVisible.
		menuList = new PopupMenu(nifty, screen, false, this);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("", true, null);
		menuList.addItem("-----------------", false, null);
		menuList.addItem("", true, null);
		menuList.setListener(this);
	}

	/** 
	 * Implementation of abstract method. Called when an item is selected. 
	 **/
	@Override
	public void onItemSelected(int id)
	{
		// Separator ids 3, 7 and 11 match no branch, so selecting them does nothing.
		if (id == 0)
		{
			// Controller configuration submenu
			if (game.getInputDevice() != null)
			{
				// Both an input device and its controller are required. If either is missing, the
				// same "noControllerFound" error popup is shown.
				if (game.getInputDevice().getController() != null)
				{
					SimulationControl.getInstance().enterModal();

					ControllerDialog dialog = new ControllerDialog(null, game);

					// Input devices are refreshed after the controller dialog is constructed.
					InputDevices.refresh();

				}
				else
				{
					PopupManager.getInstance().showErrorPopup(Localization.getInstance().getBundle().getString("noControllerFound"));
				}
			} else {
				PopupManager.getInstance().showErrorPopup(Localization.getInstance().getBundle().getString("noControllerFound"));				
			}
		}
		else if (id == 1)
		{
			// Stick display submenu
			SimulationControl.getInstance().enterModal();

			StickConfigDialog dialog = new StickConfigDialog(null);

			dialog.setVisible(true);

			SimulationControl.getInstance().exitModal();
		}
		else if (id == 2)
		{
			// Camera settings submenu
			SimulationControl.getInstance().enterModal();

			CameraDialog dialog = new CameraDialog(null, game);

			dialog.setVisible(true);
			SimulationControl.getInstance().exitModal();
		}
		else if (id == 9)
		{
			// Sound settings submenu
			SimulationControl.getInstance().enterModal();

			SoundConfigDialog dialog = new SoundConfigDialog(null, game);

			SimulationControl.getInstance().exitModal();
		}
		else if (id == 10)
		{
			// Shadow settings submenu
			SimulationControl.getInstance().enterModal();

			ShadowConfigDialog dialog = new ShadowConfigDialog(null);

			SimulationControl.getInstance().exitModal();
		}
		else if (id == 8)
		{
			// Global settings submenu
			SimulationControl.getInstance().enterModal();

			GlobalSettingsDialog dialog = new GlobalSettingsDialog(app, null);

			SimulationControl.getInstance().exitModal();
		}
		else if (id == 4)
		{
			// Stick curve selection submenu
			SimulationControl.getInstance().enterModal();
			// The stick curves need a chain of helicopter, then its input as a ControllerProfile,
			// then that profile's axis mapping. A null at any step leaves mapping null and leads
			// to the error dialog below.
			Helicopter heli = game.getPlayerHelicopter();
			ControllerProfile profile = null;
			if (heli != null)
			{
				// Show stick curve selection as controller input for
				// controlled
				// helicopter
				profile = (ControllerProfile) heli.getInput();
			}
			AxisMapping mapping = null;
			if (profile != null)
			{
				mapping = profile.getAxisMapping();
			}
			if (mapping != null)
			{
				// The five-channel warning appears only when the application allows it and either
				// the mode or the input is five-channel. The curve dialog is still opened
				// afterwards.
				if (app.isShowFiveChannelsWarning() && (game.isFiveChannelMode() || game.isFiveChannelInput()))
				{
					// Display general warning
					PopupManager.getInstance().showPopupWithCallback(Localization.getInstance().getBundle().getString("warningFiveChannels"), new InvertedToggleListener(this));
				}

				// Both ratios default to -1 and are replaced by the profile's values whenever a
				// profile exists.
				float ratio = -1;
				float mixRatio = -1;
				if (profile != null)
				{
					ratio = profile.getRatio();
					mixRatio = profile.getMixRatio();
				}

				StickCurvesDialog config = new StickCurvesDialog(null,
					 game, ratio, mixRatio);

				// The dialog is loaded from the mapping before display: axes 4 and 5 take a single
				// value each, and axes 2, 1 and 3 take three parameters each. updateDisplay
				// follows once all values are set.
				config.setAxisValue(4, mapping.getAxis4Value());
				config.setAxisValue(5, mapping.getAxis5Value());
				config.setAxisParams(2, mapping.getAxis2First(), mapping.getAxis2Second(),
					 mapping.getAxis2Third());
				config.setAxisParams(1, mapping.getAxis1First(), mapping.getAxis1Second(),
					 mapping.getAxis1Third());
				config.setAxisParams(3, mapping.getAxis3First(), mapping.getAxis3Second(),
					 mapping.getAxis3Third());
				config.setOptions(profile.getFirstOption(), profile.getSecondOption());

				config.updateDisplay();

				config.setVisible(true);

				// Values are read back after setVisible returns, in the order setValues takes
				// them: the axis 2, 1 and 3 triples, then axes 4 and 5. The mapping and options
				// are updated even when no save is requested.
				mapping.setValues(config.getFirstParam(2),
					 config.getSecondParam(2), config.getThirdParam(2),
					 config.getFirstParam(1), config.getSecondParam(1),
					 config.getThirdParam(1), config.getFirstParam(3),
					 config.getSecondParam(3), config.getThirdParam(3),
					 config.getAxisValue(4), config.getAxisValue(5));

				profile.setOptions(config.getFirstOption(), config.getSecondOption());

				// The profile is written out only if the dialog asked for a save; otherwise the
				// changes stay in memory.
				if (config.isSaveRequested())
				{
					profile.save();
				}
			}
			else
			{
				new ErrorDialog(null, bundle.getString("noControlledHeliAvailable"));
			}
			SimulationControl.getInstance().exitModal();
		}
		else if (id == 5)
		{
			// Wind settings
			SimulationControl.getInstance().enterModal();
			WindDialog dialog = new WindDialog(null,
				 game);
			dialog.setVisible(true);
			SimulationControl.getInstance().exitModal();
		}
		else if (id == 6)
		{
			// Slow motion settings submenu
			SimulationControl.getInstance().enterModal();
			// The scheduler's current slow-motion factor seeds the dialog, and whatever factor the
			// dialog holds afterwards is written back.
			SlowMotionDialog dialog = new SlowMotionDialog(null,
					 game, TaskScheduler.getInstance().getSlowMotionFactor());
			dialog.setVisible(true);
			TaskScheduler.getInstance().setSlowMotionFactor(dialog.getSlowMotionFactor());
			SimulationControl.getInstance().exitModal();
		}
		else if (id == 12)
		{
			// Canvas size submenu
			SimulationControl.getInstance().enterModal();
			// The popup is created on first use and shown again later. The modal mode entered
			// above ends in applySize.
			if (sizePopup == null)
			{
				// The popup receives this menu so it can call applySize or setEnabled, which end
				// the modal mode.
				sizePopup = new SizePopup(game, this);
			}
			else
			{
				sizePopup.show();
			}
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
	
	/** Enables or disables the wind item in the menu. */
	private void setWindItemVisible(boolean visible)
	{
		// The wind item at index 5 stays in the list and is only enabled or disabled.
		if (visible)
		{
			menuList.setItemEnabled(5, true);
		}
		else
		{
			menuList.setItemEnabled(5, false);
		}
	}
	
	/** Implementation of abstract method. */
	@Override
	public void onModeChanged(SimulatorMode mode)
	{
		// disable the wind item when in network client mode
		if (mode == SimulatorMode.ONLINE_CLIENT)
		{
			// ONLINE_CLIENT is the only mode that disables the wind item; every other mode enables
			// it.
			setWindItemVisible(false);
		}
		// enable the wind item when in server mode
		else if (mode == SimulatorMode.ONLINE_SERVER)
		{
			setWindItemVisible(true);
		}
		// enable the wind item in all other modes
		else
		{
			setWindItemVisible(true);
		}
	}

	@Override
	public int getPreferredWidth()
	{
		// Same sizing rule as the pause menu, applied to the ten labels: at least 100, rounded up,
		// then multiplied by 1.2. A widest label of 90 gives 100 and then 120.
		bundle = Localization.getInstance().getBundle();
		float width = 100;
		float textWidth = 0;
		String[] str = new String[10];
		str[0] = bundle.getString("menuControllerConfiguration");
		str[1] = bundle.getString("menuStickDisplayConfiguration");
		str[2] = bundle.getString("menuCameraConfiguration");
		str[3] = bundle.getString("menuStickCurvesConfiguration");
		str[4] = bundle.getString("windSelection");
		str[5] = bundle.getString("slowMotionMenu");
		str[6] =  bundle.getString("menuGlobalSettings");
		str[7] = bundle.getString("menuSoundConfiguration");
		str[8] = bundle.getString("menuShadowConfiguration");
		str[9] = bundle.getString("canvasSize");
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
	
	/** Callback for setting the application size. Called from the canvas size popup. */
	public void applySize(boolean apply, int width, int height)
	{
		// The canvas is resized only when the popup confirms. exitModal runs in both cases and
		// ends the modal mode entered for item 12.
		if (apply)
		{
			app.resizeCanvas(width, height, true);
		}
		SimulationControl.getInstance().exitModal();
	}

	/** Callback for the canvas size popup closed with its window button: ends the modal mode. */
	public void setEnabled(boolean enabled, int x, int y)
	{
		// The arguments are ignored; the only effect is ending the modal mode entered for item 12.
		SimulationControl.getInstance().exitModal();
	}
}
