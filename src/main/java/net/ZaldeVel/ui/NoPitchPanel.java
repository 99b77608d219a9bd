/*
 * Titled panel for no-pitch settings, with an only-height check box and a combo of five named
 * heights. The combo's selected index picks a value from the heights array given at construction,
 * so getLength returns heights[index] and the array needs at least five elements. Names come from
 * the Localization bundle, and refresh rebuilds them while keeping the selection.
 */
package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

public final class NoPitchPanel extends JPanel implements Localizable {
    private JLabel onlyHeightLabel;
    private JLabel heightLabel;
    private JCheckBox onlyHeightCheck;
    private JComboBox heightCombo;
    private ResourceBundle bundle;
    /**
     * Values that match the combo entries by position; the panel keeps this reference and does not
     * copy the array.
     */
    private float[] heights;


    
    NoPitchPanel(float[] heights) {
        Localization.getInstance().register(this);
        this.heights = heights;
        setLayout(new GridBagLayout());
        onlyHeightLabel = new JLabel();
        heightLabel = new JLabel();
        onlyHeightCheck = new JCheckBox();
        heightCombo = new JComboBox();
        refreshTexts();
        // The default height index is 2. It must be set after refreshTexts, because the combo has
        // no entries before then.
        heightCombo.setSelectedIndex(2);
        add(onlyHeightLabel, createConstraints(0, 0));
        add(onlyHeightCheck, createConstraints(1, 0));
        add(heightLabel, createConstraints(0, 1));
        add(heightCombo, createConstraints(1, 1));
        heightCombo.setPreferredSize(new Dimension(100, 24));
    }
    
    /**
     * The combo model is rebuilt on every call, which selects the new model's first entry; refresh
     * selects the earlier choice again.
     */
    private void refreshTexts() {
        bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(bundle.getString("noPitchDetails")));
        onlyHeightLabel.setText(bundle.getString("npOnlyHeight"));
        heightLabel.setText(bundle.getString("height"));
        String[] heightNames = new String[5];
        heightNames[0] = bundle.getString("npHeightsList0");
        heightNames[1] = bundle.getString("npHeightsList1");
        heightNames[2] = bundle.getString("npHeightsList2");
        heightNames[3] = bundle.getString("npHeightsList3");
        heightNames[4] = bundle.getString("npHeightsList4");
        heightCombo.setModel(new DefaultComboBoxModel(heightNames));
    }
    
    private static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.LINE_START;
        // Side insets are 20 pixels here, wider than in the sibling panels, and each cell fills
        // its whole grid cell.
        c.insets = new Insets(5, 20, 5, 20);
        c.fill = GridBagConstraints.BOTH;
        return c;
    }
    
    protected final float getLength() {
        // The index must be from 0 to 4; a selection cleared with setHeightIndex(-1) makes it -1,
        // which is out of range for the array.
        return heights[heightCombo.getSelectedIndex()];
    }

    protected final boolean isOnlyHeight() { return onlyHeightCheck.isSelected(); }
    protected final void setOnlyHeight(boolean value) { onlyHeightCheck.setSelected(value); }
    protected final int getHeightIndex() { return heightCombo.getSelectedIndex(); }
    protected final void setHeightIndex(int value) { heightCombo.setSelectedIndex(value); }

    @Override
    public final void refresh() {
        // The selection is saved before refreshTexts replaces the model and resets the choice to
        // entry 0.
        int height = heightCombo.getSelectedIndex();
        refreshTexts();
        heightCombo.setSelectedIndex(height);
    }
}
