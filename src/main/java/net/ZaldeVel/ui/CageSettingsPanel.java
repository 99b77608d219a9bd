/*
 * A Swing panel with two labelled combo boxes: a level from 1 to 8 and a size from three localized
 * options. It registers with Localization, and localize fills the border title, the labels and
 * both combo models from the current bundle. refresh keeps the user's choices across a language
 * change: it saves both selected indices, rebuilds the text and models, then selects the same
 * indices again. Package callers read and set the choices as indices, or as a 1-based level
 * through getLevel.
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

public final class CageSettingsPanel extends JPanel
    implements Localizable {
    
    private ResourceBundle bundle;
    private JLabel levelLabel;
    private JLabel sizeLabel;
    private JComboBox levelCombo;
    private JComboBox sizeCombo;

    /**
     * Replacing the models drops the current selection, because a new DefaultComboBoxModel selects
     * its first item; refresh selects the previous items again.
     */
    private void localize() {
        // The bundle is fetched again on every call, so each rebuild uses whichever language is
        // current at that moment.
        bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(
                bundle.getString("cageDetails")));
        levelLabel.setText(bundle.getString("cageLevel"));
        sizeLabel.setText(bundle.getString("cageSize"));
        // The items are the numbers 1 to 8 in order, so an item's index plus one is the value it
        // shows, which is what getLevel relies on.
        levelCombo.setModel(new DefaultComboBoxModel<>(new Integer[]{
                    Integer.valueOf(1),
                    Integer.valueOf(2),
                    Integer.valueOf(3),
                    Integer.valueOf(4),
                    Integer.valueOf(5),
                    Integer.valueOf(6),
                    Integer.valueOf(7),
                    Integer.valueOf(8)
                }));
        String[] sizeOptions = new String[]{
            bundle.getString("cageSmall"),
            bundle.getString("cageMedium"),
            bundle.getString("cageLarge")
        };
        sizeCombo.setModel(new DefaultComboBoxModel<>(sizeOptions));
    }

    CageSettingsPanel() {
        Localization.getInstance().register(this);

        setLayout(new GridBagLayout());

        levelLabel = new JLabel();
        sizeLabel = new JLabel();
        levelCombo = new JComboBox<>();
        sizeCombo = new JComboBox<>();

        // localize must run only after all four components exist, because it sets their text and
        // models.
        localize();

        // The defaults are level 1 and the middle size entry, the one read from "cageMedium".
        levelCombo.setSelectedIndex(0);
        sizeCombo.setSelectedIndex(1);

        add(levelLabel, createConstraints(0, 0));
        add(levelCombo, createConstraints(1, 0));
        add(sizeLabel, createConstraints(0, 1));
        add(sizeCombo, createConstraints(1, 1));

        levelCombo.setPreferredSize(new Dimension(100, 24));
        sizeCombo.setPreferredSize(new Dimension(100, 24));
    }

    protected final int getLevel() {
        // Example: the third entry has index 2, so the level returned is 3.
        return levelCombo.getSelectedIndex() + 1;
    }

    protected final int getSizeIndex() {
        // JComboBox gives -1 when nothing is selected, and that value is passed through unchanged.
        return sizeCombo.getSelectedIndex();
    }

    protected final int getLevelIndex() {
        return levelCombo.getSelectedIndex();
    }

    protected final void setSizeIndex(int index) {
        sizeCombo.setSelectedIndex(index);
    }

    protected final void setLevelIndex(int index) {
        levelCombo.setSelectedIndex(index);
    }

    @Override
    public final void refresh() {
        // Both indices must be read before localize runs, because installing a new model moves the
        // selection to the first item.
        int level = levelCombo.getSelectedIndex(), size = sizeCombo.getSelectedIndex();
        localize();
        levelCombo.setSelectedIndex(level);
        sizeCombo.setSelectedIndex(size);
    }

    /**
     * Labels go in column 0 and combos in column 1, and each row holds one setting. Every cell has
     * 5 of padding above and below and 20 at each side.
     */
    private static GridBagConstraints createConstraints(int gridX, int gridY) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridX;
        gbc.gridy = gridY;
        gbc.anchor = GridBagConstraints.LINE_START;
        Insets padding = new Insets(5, 20, 5, 20);
        gbc.insets = padding;
        gbc.fill = GridBagConstraints.BOTH;
        return gbc;
    }
    
}
