/*
 * Offers two combo boxes, rope length and detail grade, whose texts come from the current
 * localization bundle. updateTexts replaces both combo models, which drops the selection. The
 * constructor therefore selects the defaults after calling it, and refresh saves and restores both
 * indices around it. Callers read and set the choices only as indices.
 */
package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

/**
 * Settings panel with the rope length and detail selections.<br>
 */
public final class RopeConfigPanel extends JPanel implements Localizable
{
	// Data
	private JLabel lengthLabel;
	private JLabel gradeLabel;
	private JComboBox lengthCombo;
	private JComboBox detailCombo;
	private ResourceBundle bundle;

	// Constructors
	RopeConfigPanel()
	{
		super();
		// Registered so that a language change calls refresh and rebuilds the texts.
		Localization.getInstance().register(this);
		setLayout(new GridBagLayout());
		lengthLabel=new JLabel();
		gradeLabel=new JLabel();
		lengthCombo=new JComboBox();
		detailCombo=new JComboBox();
		updateTexts();
		// The defaults are index 2 ("0.75") and index 1 (the normal grade); they must be set after
		// updateTexts fills the models.
		lengthCombo.setSelectedIndex(2);
		detailCombo.setSelectedIndex(1);
		add(lengthLabel,createConstraints(0,0));
		add(lengthCombo,createConstraints(1,0));
		add(gradeLabel,createConstraints(0,1));
		add(detailCombo,createConstraints(1,1));
		lengthCombo.setPreferredSize(new Dimension(100,24));
		detailCombo.setPreferredSize(new Dimension(100,24));
	}

	// Methods
	private void updateTexts()
	{
		bundle=Localization.getInstance().getBundle();
		setBorder(BorderFactory.createTitledBorder(bundle.getString("ropeDetails")));
		lengthLabel.setText(bundle.getString("ropeLength"));
		gradeLabel.setText(bundle.getString("ropeDetailsgrad"));
		// Index 0 is the localized random entry, and indices 1 to 5 are the lengths 0.5 to 1.5.
		String list[]={ bundle.getString("bpRandom"),"0.5","0.75","1","1.25","1.5" };
		lengthCombo.setModel(new DefaultComboBoxModel(list));
		String detail[]={ bundle.getString("coarse"),bundle.getString("normal"),bundle.getString("fine") };
		detailCombo.setModel(new DefaultComboBoxModel(detail));
	}

	private static GridBagConstraints createConstraints(int x,int y)
	{
		GridBagConstraints result=new GridBagConstraints();
		result.gridx=x;
		result.gridy=y;
		result.anchor=GridBagConstraints.LINE_START;
		result.insets=new Insets(5,20,5,20);
		result.fill=GridBagConstraints.BOTH;
		return result;
	}

	protected final int getDetailIndex()
	{
		return detailCombo.getSelectedIndex();
	}

	protected final int getLengthIndex()
	{
		return lengthCombo.getSelectedIndex();
	}

	/**
	 * JComboBox rejects an index below -1 or past the last entry with an IllegalArgumentException.
	 */
	protected final void setDetailIndex(int index)
	{
		detailCombo.setSelectedIndex(index);
	}

	protected final void setLengthIndex(int index)
	{
		lengthCombo.setSelectedIndex(index);
	}

	@Override
	public final void refresh()
	{
		// The indices are saved first because each new DefaultComboBoxModel starts with its first
		// entry selected.
		int length=lengthCombo.getSelectedIndex(), detail=detailCombo.getSelectedIndex();
		updateTexts();
		lengthCombo.setSelectedIndex(length);
		detailCombo.setSelectedIndex(detail);
	}
}
