/*
 * Modal dialog that collects a name and a comment before a flight, scene or stick-curve set is
 * saved. The constructor counts the scene's objects by type, then builds a counts panel (left out
 * for stick curves), a name field, a comment area and OK/Cancel buttons. OK copies the typed name
 * into enteredName and closes; Cancel or closing the window leaves it null. Because the dialog is
 * modal, showing it blocks until it closes, after which getName and getComment can be read.
 */
package net.ZaldeVel.airport.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.sky.Helicopter;

/**
 * SaveDialog - dialog asking for a name and a comment when saving a flight, a scene or stick curves
 */
public final class SaveDialog extends JDialog implements ActionListener, WindowListener
{
	private ResourceBundle strings;

	private JLabel helicopterLabel,
			helicopterCountLabel;

	/**
	 * Filled by countObjects and shown only for flights and scenes; for stick curves they stay
	 * zero.
	 */
	private int helicopterCount, boxCount, pylonCount, heliportCount, activeHeliportCount, dynamicBallCount,
			dynamicBoxCount;

	private GameContext scene;

	private JLabel boxLabel, boxCountLabel,
			pylonLabel, pylonCountLabel,
			heliportLabel, heliportCountLabel,
			dynamicBoxLabel, dynamicBoxCountLabel,
			dynamicBallLabel, dynamicBallCountLabel,
			activeHeliportLabel, activeHeliportCountLabel;

	private JTextArea commentArea;

	private JScrollPane commentScroll;

	private JTextField nameField;

	private JButton okButton, cancelButton;

	private JPanel countsPanel, namePanel, commentPanel, buttonPanel;

	/**
	 * Stays null unless OK is pressed, so null tells a cancel or window close apart from an
	 * accepted, possibly empty, name.
	 */
	private String enteredName = null;

	private FlightType kind;

	public SaveDialog(Frame owner, GameContext scene, FlightType kind)
	{
		this.scene = scene;
		this.kind = kind;
		strings = Localization.getInstance().getBundle();
		// Must run before the count labels are filled below, since they print these fields; it
		// reads kind, so kind is assigned first.
		countObjects();
		helicopterLabel = new JLabel();
		boxLabel = new JLabel();
		pylonLabel = new JLabel();
		heliportLabel = new JLabel();
		dynamicBoxLabel = new JLabel();
		dynamicBallLabel = new JLabel();
		activeHeliportLabel = new JLabel();

		helicopterCountLabel = new JLabel();
		boxCountLabel = new JLabel();
		pylonCountLabel = new JLabel();
		heliportCountLabel = new JLabel();
		dynamicBoxCountLabel = new JLabel();
		dynamicBallCountLabel = new JLabel();
		activeHeliportCountLabel = new JLabel();

		nameField = new JTextField();
		commentArea = new JTextArea();
		commentScroll = new JScrollPane(commentArea);
		commentArea.setEditable(true);

		cancelButton = new JButton();
		okButton = new JButton();

		getContentPane().setLayout(new BorderLayout());
		String title;
		// FLIGHT uses saveFlight, SCENE uses saveScene, and every other kind uses saveStickCurves;
		// the title also heads the counts panel.
		if (this.kind == FlightType.FLIGHT)
		{
			title = strings.getString("saveFlight");
		}
		else
		{
			if (this.kind == FlightType.SCENE)
			{
				title = strings.getString("saveScene");
			}
			else
			{
				title = strings.getString("saveStickCurves");
			}
		}

		// Stick curves carry no scene objects, so the name, comment and button block is the
		// dialog's only content.
		if (this.kind != FlightType.STICK_CURVE)
		{
			helicopterLabel.setText(strings.getString("helicopters") + ":");
			boxLabel.setText(strings.getString("boxes") + ":");
			dynamicBoxLabel.setText(strings.getString("dynamicBoxes") + ":");
			dynamicBallLabel.setText(strings.getString("dynamicBalls") + ":");
			pylonLabel.setText(strings.getString("pylons") + ":");
			heliportLabel.setText(strings.getString("heliports") + ":");
			activeHeliportLabel.setText(strings.getString("activeHeliports") + ":");

			helicopterCountLabel.setText(helicopterCount + "");
			boxCountLabel.setText(boxCount + "");
			dynamicBoxCountLabel.setText(dynamicBoxCount + "");
			dynamicBallCountLabel.setText(dynamicBallCount + "");
			pylonCountLabel.setText(pylonCount + "");
			heliportCountLabel.setText(heliportCount + "");
			activeHeliportCountLabel.setText(activeHeliportCount + "");

			countsPanel = new JPanel();
			countsPanel.setBorder(BorderFactory.createTitledBorder(title + " " + strings.getString("with")));
			// Seven label/count pairs in two columns; the adding order fills the grid row by row,
			// so each count sits to the right of its label.
			countsPanel.setLayout(new GridLayout(7, 2));
			countsPanel.add(helicopterLabel);
			countsPanel.add(helicopterCountLabel);
			countsPanel.add(boxLabel);
			countsPanel.add(boxCountLabel);
			countsPanel.add(dynamicBoxLabel);
			countsPanel.add(dynamicBoxCountLabel);
			countsPanel.add(dynamicBallLabel);
			countsPanel.add(dynamicBallCountLabel);
			countsPanel.add(pylonLabel);
			countsPanel.add(pylonCountLabel);
			countsPanel.add(heliportLabel);
			countsPanel.add(heliportCountLabel);
			countsPanel.add(activeHeliportLabel);
			countsPanel.add(activeHeliportCountLabel);
			getContentPane().add(countsPanel, BorderLayout.CENTER);
		}
		namePanel = new JPanel();
		namePanel.setBorder(BorderFactory.createTitledBorder(strings.getString("selectName")));
		nameField.setPreferredSize(new Dimension(200, 23));
		nameField.setMinimumSize(new Dimension(200, 23));
		namePanel.add(nameField);
		commentPanel = new JPanel();
		commentPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("comment")));
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		commentScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		commentScroll.setPreferredSize(new Dimension(200, 70));
		commentScroll.setMinimumSize(new Dimension(200, 70));
		commentPanel.add(commentScroll);
		buttonPanel = new JPanel();
		cancelButton.setText(strings.getString("buttonCancel"));
		cancelButton.addActionListener(this);
		cancelButton.setPreferredSize(new Dimension(140, 23));
		cancelButton.setMinimumSize(new Dimension(140, 23));
		okButton.setText(strings.getString("buttonOK"));
		okButton.addActionListener(this);
		okButton.setPreferredSize(new Dimension(140, 23));
		okButton.setMinimumSize(new Dimension(140, 23));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(namePanel, BorderLayout.NORTH);
		centerPanel.add(commentPanel, BorderLayout.CENTER);
		centerPanel.add(buttonPanel, BorderLayout.SOUTH);
		// Placed SOUTH, so it keeps its preferred height below the counts panel, which takes the
		// CENTER space.
		getContentPane().add(centerPanel, BorderLayout.SOUTH);
		setTitle(title);
		addWindowListener(this);
		// Making the dialog visible blocks the caller until the dialog is hidden or disposed.
		setModal(true);
		setAlwaysOnTop(true);
		getRootPane().setDefaultButton(okButton);
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog from its preferred size, e.g. a 1920x1080 screen and a 300x250 dialog
		// give 810,415.
		setLocationRelativeTo(null);
		// center on screen
		setLocation(
				(int) (dimension.getWidth() / 2 - this.getPreferredSize().width / 2),
				(int) (dimension.getHeight() / 2 - this.getPreferredSize().height / 2));
		pack();
	}

	private void countObjects()
	{
		boxCount = 0;
		pylonCount = 0;
		heliportCount = 0;
		activeHeliportCount = 0;
		dynamicBoxCount = 0;
		dynamicBallCount = 0;
		// Read for every kind, so scene must be non-null even for stick curves; counting happens
		// only for FLIGHT and SCENE.
		Vector helicopters = scene.getFlyingObjects();
		if (kind == FlightType.FLIGHT || kind == FlightType.SCENE)
		{
			// A flight always reports one helicopter; a scene reports one only if a player
			// helicopter exists. List entries never add to this count.
			if (kind == FlightType.FLIGHT)
			{
				helicopterCount = 1;
			}
			else
			{
				if (scene.getPlayerHelicopter() != null)
				{
					helicopterCount = 1;
				}
				else
				{
					helicopterCount = 0;
				}
			}
			for (int index = 0; index < helicopters.size(); index++)
			{
				Helicopter helicopter = (Helicopter) helicopters.get(index);
				// Each entry must be a Helicopter, or the cast throws. It is matched by its exact
				// type string, and entries matching none of the six names are not counted.
				if (helicopter.getType().equals("Heliport"))
				{
					heliportCount++;
				}
				else if (helicopter.getType().equals("Box"))
				{
					boxCount++;
				}
				else if (helicopter.getType().equals("Pylon"))
				{
					pylonCount++;
				}
				else if (helicopter.getType().equals("ActiveHeliport")){
					activeHeliportCount++;
				}
				else if (helicopter.getType().equals("DynamicBall")){
					dynamicBallCount++;
				}
				else if (helicopter.getType().equals("DynamicBox")){
					dynamicBoxCount++;
				}
			}
		}
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == okButton)
		{
			// The name is copied before dispose; the comment stays in commentArea and is read
			// later through getComment.
			enteredName = nameField.getText();
			dispose();
		}
		else if (event.getSource() == cancelButton)
		{
			dispose();
		}
	}

	@Override
	public final String getName()
	{
		return enteredName;
	}

	/**
	 * Returns the comment text even after a cancel, so only getName shows whether the user
	 * confirmed.
	 */
	public final String getComment()
	{
		return commentArea.getText();
	}

	/**
	 * Window events need no handling; closing from the title bar leaves enteredName null, which
	 * reads the same as Cancel.
	 */
	@Override
	public final void windowOpened(WindowEvent event)
	{
	}

	@Override
	public final void windowClosing(WindowEvent event)
	{
	}

	@Override
	public final void windowClosed(WindowEvent event)
	{
	}

	@Override
	public final void windowIconified(WindowEvent event)
	{
	}

	@Override
	public final void windowDeiconified(WindowEvent event)
	{
	}

	@Override
	public final void windowActivated(WindowEvent event)
	{
	}

	@Override
	public final void windowDeactivated(WindowEvent event)
	{
	}
}
