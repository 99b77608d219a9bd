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
 * Heliport settings for count, position stretch and distance type, each read back as a selected
 * index.
 */
public final class RopeHeliportPanel extends JPanel implements Localizable {
    private JLabel typeLabel;
    private JLabel countLabel;
    private JLabel stretchLabel;
    private JComboBox distanceCombo;
    private JComboBox countCombo;
    private JComboBox lengthCombo;
    private ResourceBundle bundle;
    
    RopeHeliportPanel() {
        Localization.getInstance().register(this);
        setLayout(new GridBagLayout());
        typeLabel = new JLabel();
        countLabel = new JLabel();
        stretchLabel = new JLabel();
        distanceCombo = new JComboBox();
        countCombo = new JComboBox();
        lengthCombo = new JComboBox();
        refreshTexts();
        add(countLabel, createConstraints(0, 0));
        add(countCombo, createConstraints(1, 0));
        add(stretchLabel, createConstraints(0, 1));
        add(lengthCombo, createConstraints(1, 1));
        add(typeLabel, createConstraints(0, 2));
        add(distanceCombo, createConstraints(1, 2));
        countCombo.setPreferredSize(new Dimension(100, 24));
        distanceCombo.setPreferredSize(new Dimension(100, 24));
        // These selections must come after refreshTexts(), which fills the models. The defaults
        // are count 2, stretch "1.5" and distance "1.5 m".
        countCombo.setSelectedIndex(2);
        lengthCombo.setSelectedIndex(1);
        distanceCombo.setSelectedIndex(0);
    }
    
    /**
     * Distance and length entries are fixed strings, not bundle texts; only the labels and border
     * are translated. Rebuilding the three models selects each first entry; refresh selects the
     * previous ones again.
     */
    private void refreshTexts() {
        bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(bundle.getString("ropeHeliportDetails")));
        typeLabel.setText(bundle.getString("heliportType"));
        countLabel.setText(bundle.getString("numberHeliports"));
        stretchLabel.setText(bundle.getString("positionStretch"));
        String[] distances = new String[2];
        distances[0] = "1.5 m";
        distances[1] = "2 m";
        distanceCombo.setModel(new DefaultComboBoxModel(distances));
        String[] lengths = new String[5];
        lengths[0] = "1";
        lengths[1] = "1.5";
        lengths[2] = "2";
        lengths[3] = "2.5";
        lengths[4] = "3";
        lengthCombo.setModel(new DefaultComboBoxModel(lengths));
        DefaultComboBoxModel modelCount = new DefaultComboBoxModel();
        // Counts are Integers from 0 to 3, so a count index equals the heliport count.
        for (int i = 0; i <= 3; i++) {
            modelCount.addElement(i);
        }
        countCombo.setModel(modelCount);
    }
    
    private static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 20, 5, 20);
        c.fill = GridBagConstraints.BOTH;
        return c;
    }

    protected final int getDistanceIndex() { return this.distanceCombo.getSelectedIndex(); }
    protected final int getCountIndex() { return this.countCombo.getSelectedIndex(); }
    protected final int getLengthIndex() { return this.lengthCombo.getSelectedIndex(); }
    /**
     * This parses the selected length string, so index 3 gives 2.5f. It relies on every length
     * entry being a plain number.
     */
    protected final float getLength() { return Float.parseFloat((String) this.lengthCombo.getSelectedItem()); }

    protected final void setCountIndex(int value) { this.countCombo.setSelectedIndex(value); }
    protected final void setDistanceIndex(int value) { this.distanceCombo.setSelectedIndex(value); }
    protected final void setLengthIndex(int value) { this.lengthCombo.setSelectedIndex(value); }

    @Override
    public final void refresh() {
        int distance = distanceCombo.getSelectedIndex(), count = countCombo.getSelectedIndex();
        int length = lengthCombo.getSelectedIndex();
        refreshTexts();
        distanceCombo.setSelectedIndex(distance);
        countCombo.setSelectedIndex(count);
        lengthCombo.setSelectedIndex(length);
    }
}
