/*
 * Builds a titled Swing panel of five label-and-control rows, one checkbox and four combo boxes,
 * and turns each combo's selected position into a number by indexing a float array given to the
 * constructor. Texts come from the current Localization bundle through loadTexts. Since the panel
 * registers itself as Localizable, refresh handles a language change and keeps the chosen
 * positions across the model swap. Callers read either the mapped float values or the raw
 * positions, and can restore a saved state through the set methods.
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

public final class ArSettingsPanel extends JPanel implements Localizable
{
    private JLabel      invertedLabel;
    private JLabel      heightLabel;
    private JLabel      viewLabel;
    private JLabel      speedLabel;
    private JLabel      timeLabel;

    private JCheckBox   invertedBox;
    private JComboBox   heightCombo;
    private JComboBox   viewCombo;
    private JComboBox   speedCombo;
    private JComboBox   timeCombo;

    /**
     * Each array is read at the selected position of its combo, so entry i must belong to the ith
     * text of that combo's list; the height list has 9 entries, view 8, speed 7 and time 6.
     */
    private float[]     heightValues;
    private float[]     timeValues;
    private float[]     speedValues;
    private float[]     viewValues;
    
    private ResourceBundle bundle;

    /**
     * The four arrays are stored by reference, so later changes the caller makes to them show up
     * in the value getters.
     */
    ArSettingsPanel(float[] heightValues, float[] timeValues, float[] speedValues, float[] viewValues)
    {
        // Immediately register the panel as a language listener.
        Localization.getInstance().register(this);

        this.heightValues = heightValues;
        this.timeValues = timeValues;
        this.speedValues = speedValues;
        this.viewValues = viewValues;
        
        // Column 0 holds the labels and column 1 the controls, one row per setting, as placed
        // below.
        setLayout(new GridBagLayout());
        
        // Initialize the components.
        invertedLabel = new JLabel();
        heightLabel = new JLabel();
        viewLabel = new JLabel();
        speedLabel = new JLabel();
        timeLabel = new JLabel();
        
        invertedBox = new JCheckBox();
        heightCombo = new JComboBox();
        viewCombo = new JComboBox();
        speedCombo = new JComboBox();
        timeCombo = new JComboBox();
        
        // Set all the texts.
        loadTexts();

        // Set the standard values.
        heightCombo.setSelectedIndex(2);
        // These defaults must follow loadTexts, which installs the models they select in; height
        // position 2 is the entry read from key arHeightsList90, and view starts on viewsList1.
        viewCombo.setSelectedIndex(1);
        speedCombo.setSelectedIndex(2);
        timeCombo.setSelectedIndex(2);

        // Include everything in the panel.
        add(invertedLabel, gridConstraints(0, 0));
        add(invertedBox,   gridConstraints(1, 0));
        add(heightLabel,   gridConstraints(0, 1));
        add(heightCombo,   gridConstraints(1, 1));
        add(speedLabel,    gridConstraints(0, 2));
        add(speedCombo,    gridConstraints(1, 2));
        add(timeLabel,     gridConstraints(0, 3));
        add(timeCombo,     gridConstraints(1, 3));
        add(viewLabel,     gridConstraints(0, 4));
        add(viewCombo,     gridConstraints(1, 4));
        
        // With a fixed preferred size on all four combos, GridBagLayout sizes column 1 from these
        // values rather than from the longest translated entry.
        heightCombo.setPreferredSize(new Dimension(100, 24));
        speedCombo.setPreferredSize(new Dimension(100, 24));
        timeCombo.setPreferredSize(new Dimension(100, 24));
        viewCombo.setPreferredSize(new Dimension(100, 24));
    }
    
    /**
     * Set all the texts in the panel translated with the new locale.
     */
    private void loadTexts()
    {
        // Set the proper texts.
        bundle = Localization.getInstance().getBundle();

        // The bundle is fetched again on every call, which is how refresh picks up a new language;
        // only the border title, the five labels and the height and view lists are translated,
        // while the speed and time entries are fixed text with their units written in.
        setBorder(BorderFactory.createTitledBorder(bundle.getString("arDetails")));

        invertedLabel.setText(bundle.getString("inverted"));
        heightLabel.setText(bundle.getString("height"));
        viewLabel.setText(bundle.getString("viewDirection"));
        speedLabel.setText(bundle.getString("arSpeed"));
        timeLabel.setText(bundle.getString("arTime"));

        // Keys run from arHeightsList200 down to arHeightsList30, and this order must match
        // heightValues index for index.
        String[] heightList = {
            bundle.getString("arHeightsList200"),
            bundle.getString("arHeightsList100"),
            bundle.getString("arHeightsList90"),
            bundle.getString("arHeightsList80"),
            bundle.getString("arHeightsList70"),
            bundle.getString("arHeightsList60"),
            bundle.getString("arHeightsList50"),
            bundle.getString("arHeightsList40"),
            bundle.getString("arHeightsList30")
        };

        // A new DefaultComboBoxModel selects its first entry; refresh selects the previous
        // choices again.
        heightCombo.setModel(new DefaultComboBoxModel(heightList));

        // Same rule as the height list: entry i here pairs with viewValues[i].
        String[] viewList = {
            bundle.getString("viewsList0"),
            bundle.getString("viewsList1"),
            bundle.getString("viewsList2"),
            bundle.getString("viewsList3"),
            bundle.getString("viewsList4"),
            bundle.getString("viewsList5"),
            bundle.getString("viewsList6"),
            bundle.getString("viewsList7")
        };

        viewCombo.setModel(new DefaultComboBoxModel(viewList));

        // Seven entries, so speedValues needs at least seven values for every position to be
        // readable.
        String[] speedList = {
            "0 km/h",
            "5 km/h",
            "10 km/h",
            "15 km/h",
            "20 km/h",
            "30 km/h",
            "40 km/h"
        };

        speedCombo.setModel(new DefaultComboBoxModel(speedList));

        // Six entries, paired in order with timeValues.
        String[] timeList = {
            "0 s",
            "0.5 s",
            "1 s",
            "1.5 s",
            "2 s",
            "3s"
        };

        timeCombo.setModel(new DefaultComboBoxModel(timeList));
    }

    /**
     * Creates a GridBagConstraints for the panels.
     */
    private static GridBagConstraints gridConstraints(int col, int row)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = row;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 20, 5, 20);
        // Filling both ways makes each control take its whole cell, so the 20-pixel side insets
        // are what separate the label column from the control column.
        c.fill = GridBagConstraints.BOTH;
        return c;
    }

    /**
     * Returns the selected height value.
     */
    protected final float getHeightValue()
    {
        // Looks up heightValues at the combo's position; with the default position 2 this returns
        // heightValues[2].
        return heightValues[heightCombo.getSelectedIndex()];
    }
    
    protected final float getTime()
    {
        return timeValues[timeCombo.getSelectedIndex()];
    }
    
    protected final float getSpeed()
    {
        return speedValues[speedCombo.getSelectedIndex()];
    }
    
    protected final float getView()
    {
        return viewValues[viewCombo.getSelectedIndex()];
    }
    
    /**
     * Load all texts of the panel.
     */
    @Override
    public final void refresh()
    {
        // loadTexts replaces every model, so the current selections are put back after it.
        int height = heightCombo.getSelectedIndex(), view = viewCombo.getSelectedIndex();
        int speed = speedCombo.getSelectedIndex(), time = timeCombo.getSelectedIndex();
        loadTexts();
        // The rebuilt models have the same number of entries as before, so the saved positions are
        // still in range for setSelectedIndex.
        heightCombo.setSelectedIndex(height);
        viewCombo.setSelectedIndex(view);
        speedCombo.setSelectedIndex(speed);
        timeCombo.setSelectedIndex(time);
    }

    /**
     * Returns if the inverted flight is activated.
     */
    protected final boolean isInverted()
    {
        return invertedBox.isSelected();
    }

    /**
     * Returns the index of the height.
     */
    protected final int getHeightIndex()
    {
        return heightCombo.getSelectedIndex();
    }

    /**
     * Returns the index of the time.
     */
    protected final int getTimeIndex()
    {
        return timeCombo.getSelectedIndex();
    }

    /**
     * Returns the index of the speed.
     */
    protected final int getSpeedIndex()
    {
        return speedCombo.getSelectedIndex();
    }

    /**
     * Returns the index of the view.
     */
    protected final int getViewIndex()
    {
        return viewCombo.getSelectedIndex();
    }

    /**
     * Sets the checkbox of the inverted flight.
     */
    protected final void setInverted(boolean active)
    {
        invertedBox.setSelected(active);
    }

    /**
     * Sets the index of the height.
     */
    protected final void setHeightIndex(int index)
    {
        // Works on combo positions, not on float values; JComboBox throws IllegalArgumentException
        // for a position below -1 or past the last entry.
        heightCombo.setSelectedIndex(index);
    }

    /**
     * Sets the index of the time.
     */
    protected final void setTimeIndex(int index)
    {
        timeCombo.setSelectedIndex(index);
    }

    /**
     * Sets the index of the speed.
     */
    protected final void setSpeedIndex(int index)
    {
        speedCombo.setSelectedIndex(index);
    }

    /**
     * Sets the index of the view.
     */
    protected final void setViewIndex(int index)
    {
        viewCombo.setSelectedIndex(index);
    }
}
