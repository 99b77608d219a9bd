/*
 * Shows a modal settings dialog for the AR training, preloaded from ConfigSettings, and hands its
 * answer back to the caller. The constructor builds an ArSettingsPanel from the given option
 * arrays and a TrainingButtonPanel that reports presses to actionPerformed. A caller opens the
 * dialog with setVisible(true), which blocks until a button hides it or the window is closed. Any
 * button press writes the five panel values back into ConfigSettings, and isActive then tells
 * whether start was chosen; refresh reruns updateLabels after a language change.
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

/**
 * Configuration dialog for the AR settings.<br>
 */
public final class ArConfigDialog extends JDialog implements ActionListener,WindowListener,Localizable
{
	// Data
	ArSettingsPanel arPanel;
	private TrainingButtonPanel buttons;
	/**
	 * The dialog's answer, read through isActive: the start button sets it true, and the stop
	 * button or closing the window sets it false; a press from any other source keeps the previous
	 * value.
	 */
	private boolean confirmed=false;
	private ResourceBundle bundle;

	// Constructors
  public ArConfigDialog(Frame parent,GameContext owner,float[] heights,float[] times,float[] speeds,float[] views)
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
	    arPanel=new ArSettingsPanel(heights,times,speeds,views);
	    // The button panel is told whether AR training is already running, and updateLabels reads
	    // that state again on each refresh.
	    buttons=new TrainingButtonPanel(this,InputState.getInstance().isActive(InputState.AR));
	    panel.add(arPanel,createConstraints(0,0,GridBagConstraints.BOTH));
	    panel.add(buttons,createConstraints(0,1,GridBagConstraints.BOTH));
	    add(panel,createConstraints(0,0,GridBagConstraints.HORIZONTAL));
	    updateLabels();
	    // Pressing Enter triggers the start button, so it counts as confirming.
	    getRootPane().setDefaultButton(buttons.startButton);
	    Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
	    setLocationRelativeTo(null);
	    // Centers the dialog on the screen using its preferred size before pack runs; for a
	    // 1920x1080 screen and a 400x300 preferred size the corner lands at (760, 390).
	    setLocation((int)((screenSize.getWidth()/2)-(getPreferredSize().width/2)),(int)((screenSize.getHeight()/2)-(getPreferredSize().height/2)));
	    // The panel is loaded from the stored settings, so reopening it shows the values last
	    // written by actionPerformed.
	    arPanel.setInverted(ConfigSettings.getInstance().isArInverted());
	    arPanel.setHeightIndex(ConfigSettings.getInstance().getArHeightIndex());
	    arPanel.setTimeIndex(ConfigSettings.getInstance().getArTimeIndex());
	    arPanel.setSpeedIndex(ConfigSettings.getInstance().getArSpeedIndex());
	    arPanel.setViewIndex(ConfigSettings.getInstance().getArViewIndex());
	    pack();
  }

	protected final void updateLabels() // Sets the title and button labels
	{
		bundle=Localization.getInstance().getBundle();
		setTitle(bundle.getString("arConfiguration"));
		buttons.setResumable(InputState.getInstance().isActive(InputState.AR));
		buttons.refreshLabels();
	}

	private static GridBagConstraints createConstraints(int x,int y,int fill)
	{
		GridBagConstraints result=new GridBagConstraints();
		// Every component goes into column 0 at row y, so components stack one under the other.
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
		// The values are saved before the source is checked, so pressing stop saves them too.
		ConfigSettings.getInstance().setArInverted(arPanel.isInverted());
		ConfigSettings.getInstance().setArHeightIndex(arPanel.getHeightIndex());
		ConfigSettings.getInstance().setArTimeIndex(arPanel.getTimeIndex());
		ConfigSettings.getInstance().setArSpeedIndex(arPanel.getSpeedIndex());
		ConfigSettings.getInstance().setArViewIndex(arPanel.getViewIndex());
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
		// Hiding, not disposing, ends the caller's blocking setVisible(true) without firing
		// windowClosed, so confirmed keeps the value set above.
		setVisible(false);
	}

	/**
	 * Overrides Window.isActive to return the dialog's answer instead of the window's focus state.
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
