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
 * Heliport settings for count, position stretch and pad size, each read back as a selected
 * index.
 */
public final class RopeHeliportPanel extends JPanel implements Localizable {
    private JLabel typeLabel;
    private JLabel countLabel;
    private JLabel stretchLabel;
    private JComboBox padSizeCombo;
    private JComboBox countCombo;
    private JComboBox spreadCombo;
    private ResourceBundle bundle;
    
    RopeHeliportPanel() {
        Localization.getInstance().register(this);
        setLayout(new GridBagLayout());
        typeLabel = new JLabel();
        countLabel = new JLabel();
        stretchLabel = new JLabel();
        padSizeCombo = new JComboBox();
        countCombo = new JComboBox();
        spreadCombo = new JComboBox();
        refreshTexts();
        add(countLabel, createConstraints(0, 0));
        add(countCombo, createConstraints(1, 0));
        add(stretchLabel, createConstraints(0, 1));
        add(spreadCombo, createConstraints(1, 1));
        add(typeLabel, createConstraints(0, 2));
        add(padSizeCombo, createConstraints(1, 2));
        countCombo.setPreferredSize(new Dimension(100, 24));
        padSizeCombo.setPreferredSize(new Dimension(100, 24));
        // These selections must come after refreshTexts(), which fills the models. The defaults
        // are count 2, stretch "1.5" and pad size "1.5 m".
        countCombo.setSelectedIndex(2);
        spreadCombo.setSelectedIndex(1);
        padSizeCombo.setSelectedIndex(0);
    }
    
    /**
     * Pad size and spread entries are fixed strings, not bundle texts; only the labels and border
     * are translated. Rebuilding the three models selects each first entry; refresh selects the
     * previous ones again.
     */
    private void refreshTexts() {
        bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(bundle.getString("ropeHeliportDetails")));
        typeLabel.setText(bundle.getString("heliportType"));
        countLabel.setText(bundle.getString("numberHeliports"));
        stretchLabel.setText(bundle.getString("positionStretch"));
        String[] padSizes = new String[2];
        padSizes[0] = "1.5 m";
        padSizes[1] = "2 m";
        padSizeCombo.setModel(new DefaultComboBoxModel(padSizes));
        String[] spreads = new String[5];
        spreads[0] = "1";
        spreads[1] = "1.5";
        spreads[2] = "2";
        spreads[3] = "2.5";
        spreads[4] = "3";
        spreadCombo.setModel(new DefaultComboBoxModel(spreads));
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

    protected final int getPadSizeIndex() { return this.padSizeCombo.getSelectedIndex(); }
    protected final int getCountIndex() { return this.countCombo.getSelectedIndex(); }
    protected final int getSpreadIndex() { return this.spreadCombo.getSelectedIndex(); }
    /**
     * This parses the selected spread string, so index 3 gives 2.5f. It relies on every spread
     * entry being a plain number.
     */
    protected final float getSpread() { return Float.parseFloat((String) this.spreadCombo.getSelectedItem()); }

    protected final void setCountIndex(int value) { this.countCombo.setSelectedIndex(value); }
    protected final void setPadSizeIndex(int value) { this.padSizeCombo.setSelectedIndex(value); }
    protected final void setSpreadIndex(int value) { this.spreadCombo.setSelectedIndex(value); }

    @Override
    public final void refresh() {
        int padSize = padSizeCombo.getSelectedIndex(), count = countCombo.getSelectedIndex();
        int spread = spreadCombo.getSelectedIndex();
        refreshTexts();
        padSizeCombo.setSelectedIndex(padSize);
        countCombo.setSelectedIndex(count);
        spreadCombo.setSelectedIndex(spread);
    }
}
