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
 * Panel with difficulty choices for height and orientation
 */
public final class RotorDetailsPanel extends JPanel
    implements Localizable
{
    /** label for height choice */
    private JLabel heightLabel;

    /** label for orientation choice */
    private JLabel orientationLabel;

    /** combo box for height difficulty */
    private JComboBox heightLevelCombo;

    /** combo box for orientation difficulty */
    private JComboBox orientationLevelCombo;

    private ResourceBundle resources;

    /**
     * Constructor
     */
    RotorDetailsPanel()
    {
        super();

        // Registers this panel so that refresh is called after a language change.
        Localization.getInstance().register(this);

        GridBagConstraints cellConstraints;

        this.setLayout(new GridBagLayout());

        heightLabel = new JLabel();
        orientationLabel = new JLabel();

        heightLevelCombo = new JComboBox();
        orientationLevelCombo = new JComboBox();

        // Must come before the setSelectedIndex calls below, because it installs the combo box
        // models; setSelectedIndex(0) on an empty JComboBox throws IllegalArgumentException.
        loadTexts();

        heightLevelCombo.setSelectedIndex(0);
        orientationLevelCombo.setSelectedIndex(0);

        // ------------------------------------------------------------

        cellConstraints = cellConstraints(0, 0);
        this.add(heightLabel, cellConstraints);

        cellConstraints = cellConstraints(1, 0);
        this.add(heightLevelCombo, cellConstraints);

        // ------------------------------------------------------------

        cellConstraints = cellConstraints(0, 1);
        this.add(orientationLabel, cellConstraints);

        cellConstraints = cellConstraints(1, 1);
        this.add(orientationLevelCombo, cellConstraints);

        // A fixed preferred size keeps both combo boxes the same width, whatever the length of the
        // localized entries.
        heightLevelCombo.setPreferredSize(new Dimension(100, 24));
        orientationLevelCombo.setPreferredSize(new Dimension(100, 24));
    }

    private void loadTexts()
    {
        // Resources are fetched again on every call, so a language change shows the new texts.
        resources = Localization.getInstance().getBundle();

        this.setBorder(BorderFactory.createTitledBorder(
                                                        resources.getString("rtDetails")));

        heightLabel.setText(resources.getString("height"));
        orientationLabel.setText(resources.getString("rtOrientation"));

        // Entry order fixes the index meaning: 0 easy, 1 medium, 2 difficult.
        String[] heights =
            {resources.getString("rtEasy"), resources.getString("rtMedium"), resources.getString("rtDifficult")};
        // A fresh model is installed on each language change; DefaultComboBoxModel built from a
        // nonempty array selects its first item, so refresh selects both choices again.
        heightLevelCombo.setModel(new DefaultComboBoxModel(heights));

        String[] orientations =
            {resources.getString("rtEasy"), resources.getString("rtMedium"), resources.getString("rtDifficult")};
        orientationLevelCombo.setModel(new DefaultComboBoxModel(orientations));
    }

    /**
     * Constructs a `GridBagConstraints' object for the given cell address
     * using fixed settings.
     *
     * @param x   column of table cell
     * @param y   row of table cell
     *
     * @return a <code>GridBagConstraints</code> object
     */
    private static GridBagConstraints cellConstraints(int x, int y)
    {
        GridBagConstraints cellConstraints = new GridBagConstraints();

        cellConstraints.gridx = x;
        cellConstraints.gridy = y;
        cellConstraints.anchor = GridBagConstraints.LINE_START;
        // 5 pixels above and below, 20 to the left and right of every cell.
        cellConstraints.insets = new Insets(5, 20, 5, 20);
        cellConstraints.fill = GridBagConstraints.BOTH;

        return cellConstraints;
    }

    /**
     * @return selected height difficulty index
     */
    protected final int getHeightLevel()
    {
        // 0 to 2 in the order of loadTexts, or -1 when nothing is selected.
        return heightLevelCombo.getSelectedIndex();
    }

    /**
     * @return selected orientation difficulty index
     */
    protected final int getOrientationLevel()
    {
        return orientationLevelCombo.getSelectedIndex();
    }

    /**
     * Refresh titles and labels after language change.
     */
    @Override
    public final void refresh()
    {
        int height = heightLevelCombo.getSelectedIndex();
        int orientation = orientationLevelCombo.getSelectedIndex();
        loadTexts();
        heightLevelCombo.setSelectedIndex(height);
        orientationLevelCombo.setSelectedIndex(orientation);
    }

    /**
     * Selects the height difficulty.
     * @param level the level to display
     */
    public final void setHeightLevel(int level)
    {
        // Accepts -1 to 2; any other value makes JComboBox throw IllegalArgumentException.
        heightLevelCombo.setSelectedIndex(level);
    }

    /**
     * Selects the orientation difficulty.
     * @param level the level to display
     */
    public final void setOrientationLevel(int level)
    {
        orientationLevelCombo.setSelectedIndex(level);
    }
}
