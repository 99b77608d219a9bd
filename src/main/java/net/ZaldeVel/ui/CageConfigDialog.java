/*
 * Shows a modal settings dialog for the cage training, with size and level choices held in a
 * CageSettingsPanel that is loaded from and saved to ConfigSettings. A caller opens it with
 * setVisible(true), which blocks until actionPerformed hides it or the window is closed; isActive
 * then reports whether start was pressed. Every button press stores both indices before the dialog
 * hides, and refresh reruns updateLabels after a language change.
 */
package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPanel;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

/*
 * Configuration dialog for the cage settings.<br>
 */
public final class CageConfigDialog extends JDialog implements ActionListener,WindowListener,Localizable
{
	// Data
	CageSettingsPanel cagePanel;
	private TrainingButtonPanel buttons;
	/**
	 * True only after the start button is pressed; the stop button clears it, and so does
	 * windowClosed when the X disposes the window.
	 */
	private boolean confirmed=false;
	private ResourceBundle bundle;

	// Constructors
  public CageConfigDialog(Frame parent,GameContext owner)
  {
    super(parent);
    Localization.getInstance().register(this);
    setModal(true);
    setAlwaysOnTop(true);
    // Closing with X disposes the dialog, so windowClosed clears the answer.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(this);
    getContentPane().setLayout(new GridBagLayout());
    JPanel panel=new JPanel();
    panel.setLayout(new GridBagLayout());
    cagePanel=new CageSettingsPanel();
    // Whether cage training is already running sets the button panel's resumable state, and
    // updateLabels refreshes that state.
    buttons=new TrainingButtonPanel(this,InputState.getInstance().isActive(InputState.CAGE));
    panel.add(cagePanel,createConstraints(0,0,GridBagConstraints.BOTH));
    panel.add(buttons,createConstraints(0,1,GridBagConstraints.BOTH));
    add(panel,createConstraints(0,0,GridBagConstraints.HORIZONTAL));
    updateLabels();
    getRootPane().setDefaultButton(buttons.startButton);
    Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
    setLocationRelativeTo(null);
    // The position is worked out from the preferred size before pack runs, which centers the
    // dialog on the screen.
    setLocation((int)((screenSize.getWidth()/2)-(getPreferredSize().width/2)),(int)((screenSize.getHeight()/2)-(getPreferredSize().height/2)));
    // The stored indices are applied last, so the panel opens on the values saved by the previous
    // actionPerformed.
    cagePanel.setSizeIndex(ConfigSettings.getInstance().getCageSizeIndex());
    cagePanel.setLevelIndex(ConfigSettings.getInstance().getCageLevelIndex());
    pack();
  }

	protected final void updateLabels()
	{
		// The bundle is fetched again on each call, so a changed language takes effect.
		bundle=Localization.getInstance().getBundle();
		setTitle(bundle.getString("cageConfiguration"));
		buttons.setResumable(InputState.getInstance().isActive(InputState.CAGE));
		buttons.refreshLabels();
	}

	private static GridBagConstraints createConstraints(int x,int y,int fill)
	{
		GridBagConstraints result=new GridBagConstraints();
		// The column is fixed at 0, and rows stack by y.
		result.gridx=0;
		result.gridy=y;
		result.anchor=GridBagConstraints.LINE_START;
		result.insets=new Insets(5,2,5,2);
		result.fill=fill;
		return result;
	}

  // WindowListener interface
  @Override
  public final void windowOpened(WindowEvent event) { }
  @Override
  public final void windowClosing(WindowEvent event) { }
  @Override
  public final void windowClosed(WindowEvent event) { confirmed=false; }
  @Override
  public final void windowIconified(WindowEvent event) { }
  @Override
  public final void windowDeiconified(WindowEvent event) { }
  @Override
  public final void windowActivated(WindowEvent event) { }
  @Override
  public final void windowDeactivated(WindowEvent event) { }

	// ActionListener interface
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Both indices are stored whichever button was pressed, including stop.
		ConfigSettings.getInstance().setCageSizeIndex(cagePanel.getSizeIndex());
		ConfigSettings.getInstance().setCageLevelIndex(cagePanel.getLevelIndex());
		if(event.getSource()==buttons.startButton)
		{
			confirmed=true;
		}
		else
		{
			if(event.getSource()==buttons.stopButton)
			{
				confirmed=false;
			}
		}
		// Hiding ends the caller's modal setVisible(true) but does not fire windowClosed, so the
		// answer set above survives.
		setVisible(false);
	}

	/**
	 * Returns the dialog's answer rather than the window's focus state.
	 */
	@Override
	public final boolean isActive()
	{
		return confirmed;
	}

	// Localizable interface
	@Override
	public final void refresh()
	{
		updateLabels();
	}
}
