/*
 * A Swing panel of three labelled choice lists in a two-column grid, for the number of baskets,
 * their spacing and their size. It registers with Localization so that refresh, called again
 * whenever the language changes, rebuilds the texts and lists while keeping the selections. The
 * get methods turn the selected indices into a basket count, a spacing factor and a size mode, and
 * the index getters and setters let the caller store and restore the raw choices. Selecting by
 * index works only after refresh has filled the lists, which the constructor does first.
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
 * The baskets of the basket training: how many (first choice, 2 or 3), how far apart (second
 * choice, 1 to 3 times the helicopter's distance from the pilot in half steps) and how large
 * (third choice, 0 small, 1 large).
 */
public final class BasketDetailsPanel extends JPanel implements Localizable {

    private JLabel countLabel;
    private JLabel spacingLabel;
    private JLabel sizeLabel;
    private JComboBox countCombo;
    private JComboBox spacingCombo;
    private JComboBox sizeCombo;

    BasketDetailsPanel() {
        Localization.getInstance().register(this);
        setLayout(new GridBagLayout());
        countLabel = new JLabel();
        spacingLabel = new JLabel();
        sizeLabel = new JLabel();
        countCombo = new JComboBox();
        spacingCombo = new JComboBox();
        sizeCombo = new JComboBox();
        // The lists start empty, so here every getSelectedIndex still returns -1 and refresh
        // selects the first entries.
        refresh();
        add(countLabel, createConstraints(0, 0));
        add(countCombo, createConstraints(1, 0));
        add(spacingLabel, createConstraints(0, 1));
        add(spacingCombo, createConstraints(1, 1));
        add(sizeLabel, createConstraints(0, 2));
        add(sizeCombo, createConstraints(1, 2));
        // The same preferred size for all three lists keeps the second column even.
        countCombo.setPreferredSize(new Dimension(100, 24));
        spacingCombo.setPreferredSize(new Dimension(100, 24));
        sizeCombo.setPreferredSize(new Dimension(100, 24));
    }

    /**
     * Rebuilds the texts and choice lists and selects the previous entries again (the first ones
     * when the lists were still empty).
     */
    @Override
    public final void refresh() {
        // The indices are read before setModel swaps in new models, since a new
        // DefaultComboBoxModel selects its own first entry.
        int count = countCombo.getSelectedIndex(), spacing = spacingCombo.getSelectedIndex();
        int size = sizeCombo.getSelectedIndex();
        ResourceBundle bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(bundle.getString("basketDetails")));
        countLabel.setText(bundle.getString("basketNumber"));
        spacingLabel.setText(bundle.getString("basketSpacing"));
        sizeLabel.setText(bundle.getString("basketSize"));
        countCombo.setModel(new DefaultComboBoxModel(new Integer[] {2, 3}));
        // Entry i stands for the factor 1 + 0.5·i, which getWheelScale computes from the index and
        // not from these strings.
        spacingCombo.setModel(new DefaultComboBoxModel(new String[] {"1", "1.5", "2", "2.5", "3"}));
        sizeCombo.setModel(new DefaultComboBoxModel(new String[] {
            bundle.getString("basketSmall"), bundle.getString("basketLarge")}));
        // Math.max turns the -1 of an empty list into 0 on the first call.
        countCombo.setSelectedIndex(Math.max(count, 0));
        spacingCombo.setSelectedIndex(Math.max(spacing, 0));
        sizeCombo.setSelectedIndex(Math.max(size, 0));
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

    /** The number of baskets. */
    protected final int getSegmentCount() {
        // Index 0 gives 2 baskets, index 1 gives 3, matching the Integer list in refresh.
        return countCombo.getSelectedIndex() + 2;
    }

    /** The spacing factor of the baskets. */
    protected final float getWheelScale() {
        // Index 3 gives 1.0 + 0.5·3 = 2.5, the fourth entry of the spacing list.
        return 1.0f + 0.5f * spacingCombo.getSelectedIndex();
    }

    /** The basket size: 0 small, 1 large. */
    protected final int getMode() {
        return sizeCombo.getSelectedIndex();
    }

    protected final int getCountIndex() {
        return countCombo.getSelectedIndex();
    }

    protected final int getSpacingIndex() {
        return spacingCombo.getSelectedIndex();
    }

    protected final int getSizeIndex() {
        return sizeCombo.getSelectedIndex();
    }

    /**
     * The index must lie within the list, 0 or 1 here; JComboBox rejects anything from the list
     * size up, or below -1, with IllegalArgumentException.
     */
    protected final void setCountIndex(int index) {
        countCombo.setSelectedIndex(index);
    }

    protected final void setSpacingIndex(int index) {
        spacingCombo.setSelectedIndex(index);
    }

    protected final void setSizeIndex(int index) {
        sizeCombo.setSelectedIndex(index);
    }
}
