/*
 * Titled panel for promenade settings, with a combo of four named speeds and a reverse check box.
 * getSpeed maps the selected index into the speeds array and negates the result when reverse is
 * ticked. Names come from the bundle; refresh rebuilds the list and restores the selection. The
 * index and reverse accessors let callers save and restore the raw choices.
 */
package net.ZaldeVel.ui;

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

public final class PromenadePanel extends JPanel implements Localizable {
    private final JLabel speedLabel;
    private final JLabel reverseLabel;
    private final JCheckBox reverseCheck;
    private final JComboBox speedCombo;
    /**
     * Values that match the combo entries by position; the array given to the constructor is used
     * directly.
     */
    private float[] speeds;
    private ResourceBundle bundle;
    

    /**
     * Each speed entry maps to one element of speeds, so the array needs at least four elements.
     */
    PromenadePanel(float[] speeds) {
        this.speeds = speeds;
        Localization.getInstance().register(this);
        setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("promenadeDetails")));
        setLayout(new GridBagLayout());
        this.speedLabel = new JLabel();
        this.reverseLabel = new JLabel();
        this.reverseCheck = new JCheckBox();
        this.speedCombo = new JComboBox();
        refreshTexts();
        // The first speed is selected by default, after refreshTexts has filled the model.
        speedCombo.setSelectedIndex(0);
        add(speedLabel, createConstraints(0, 1));
        add(speedCombo, createConstraints(1, 1));
        add(reverseLabel, createConstraints(0, 2));
        add(reverseCheck, createConstraints(1, 2));
    }
    
    /**
     * Replacing the speed model selects its first entry; refresh selects the user's speed choice
     * again.
     */
    private void refreshTexts() {
        bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(bundle.getString("promenadeDetails")));
        speedLabel.setText(bundle.getString("promenadeSpeed"));
        reverseLabel.setText(bundle.getString("reverse"));
        String[] speedNames = new String[4];
        speedNames[0] = bundle.getString("promenadeSpeedList0");
        speedNames[1] = bundle.getString("promenadeSpeedList1");
        speedNames[2] = bundle.getString("promenadeSpeedList2");
        speedNames[3] = bundle.getString("promenadeSpeedList3");
        speedCombo.setModel(new DefaultComboBoxModel(speedNames));
    }
    
    private static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.LINE_START;
        // No fill is set, so each component keeps its preferred size inside its cell.
        c.insets = new Insets(5, 2, 5, 2);
        return c;
    }
    
    protected final float getSpeed() {
        // If speeds[2] were 0.5 and reverse were ticked, index 2 would give -1 × 0.5 = -0.5.
        float multiplier = reverseCheck.isSelected() ? -1.0f : 1.0f;
        return multiplier * this.speeds[speedCombo.getSelectedIndex()];
    }

    @Override
    public final void refresh() {
        // The index is kept across the model rebuild; the reverse box is untouched by refreshTexts
        // and needs no restore.
        int speed = speedCombo.getSelectedIndex();
        refreshTexts();
        speedCombo.setSelectedIndex(speed);
    }

    protected final void setSpeedIndex(int value) { speedCombo.setSelectedIndex(value); }
    protected final void setReverse(boolean value) { reverseCheck.setSelected(value); }
    protected final int getSpeedIndex() { return speedCombo.getSelectedIndex(); }
    /**
     * Callers store the reverse flag and the speed index separately; getSpeed combines them.
     */
    protected final boolean isReverse() { return reverseCheck.isSelected(); }
}
