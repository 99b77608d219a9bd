/*
 * Builds a titled panel of three labelled text fields for the default, minimum and maximum view
 * angle, laid out as a two-column grid with labels on the left and fields on the right. The fields
 * start empty, and nothing here fills, reads or validates them; they are protected, so other code
 * in this package does that.
 */
package net.ZaldeVel.settings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.ZaldeVel.locale.Localization;

public final class ZoomViewAnglePanel extends JPanel {
	
	private ResourceBundle resources = Localization.getInstance().getBundle();

	/**
	 * All the labels for building the UI.
	 */
	private JLabel defaultAngleLabel;
	private JLabel minAngleLabel;
	private JLabel maxAngleLabel;

	/**
	 * All the widgets of the UI
	 */
	protected JTextField defaultAngleField;
	protected JTextField minAngleField;
	protected JTextField maxAngleField;

	/**
	 * With no weights or fill, every widget keeps its preferred size and the whole grid sits
	 * centred in the panel, each cell left-aligned.
	 */
	private static GridBagConstraints labelConstraints(int x, int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.insets = new Insets(5, 2, 5, 2);
		return constraints;
	}

	/**
	 * Instantiates a new ZoomViewAnglePanel.
	 */
	ZoomViewAnglePanel() {
		// All the panels for the specific screen
		setBorder(BorderFactory.createTitledBorder(resources.getString("zoomViewAngle")));
		setLayout(new GridBagLayout());

		// Configuration of view angle
		defaultAngleLabel = new JLabel(resources.getString("zoomDefaultAngle"));
		defaultAngleField = new JTextField();
		// A fixed preferred size keeps an empty field from collapsing to almost no width, since a
		// JTextField created without columns has little preferred width.
		defaultAngleField.setPreferredSize(new Dimension(60, 20));
		add(defaultAngleLabel, ZoomViewAnglePanel.labelConstraints(0, 0));
		add(defaultAngleField, ZoomViewAnglePanel.labelConstraints(1, 0));

		minAngleLabel = new JLabel(resources.getString("zoomMinDefaultAngle"));
		maxAngleLabel = new JLabel(resources.getString("zoomMaxDefaultAngle"));
		minAngleField = new JTextField();
		minAngleField.setPreferredSize(new Dimension(60, 20));
		add(minAngleLabel, ZoomViewAnglePanel.labelConstraints(0, 1));
		add(minAngleField, ZoomViewAnglePanel.labelConstraints(1, 1));
		maxAngleField = new JTextField();
		maxAngleField.setPreferredSize(new Dimension(60, 20));
		add(maxAngleLabel, ZoomViewAnglePanel.labelConstraints(0, 2));
		add(maxAngleField, ZoomViewAnglePanel.labelConstraints(1, 2));

	}

}
