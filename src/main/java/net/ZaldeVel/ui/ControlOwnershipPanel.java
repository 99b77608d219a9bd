package net.ZaldeVel.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

/**
 * Panel with cyclic nick/roll, collective, rudder check boxes for assignment
 */
public final class ControlOwnershipPanel extends JPanel
    implements ActionListener, Localizable
{
    /** labels for player-controlled parameters column */
    private JLabel meLabel;

    /** labels for program-controlled parameters column */
    private JLabel progNameLabel;

    /** labels for rotor mixing parameters */
    private JLabel collectivePitchLabel;
    private JLabel cyclicRollLabel;
    private JLabel cyclicNickLabel;
    private JLabel rudderLabel;

    /** check boxes for player control */
    private JCheckBox collectiveMeCheck;
    private JCheckBox cyclicRollMeCheck;
    private JCheckBox cyclicNickMeCheck;
    private JCheckBox rudderMeCheck;

    /** check boxes for program control */
    protected JCheckBox collectiveProgNameCheck;
    /**
     * Written directly, these bypass the one-box-per-row pairing kept by actionPerformed and the
     * setters.
     */
    protected JCheckBox cyclicRollProgNameCheck;
    protected JCheckBox cyclicNickProgNameCheck;
    protected JCheckBox rudderProgNameCheck;

    private ResourceBundle resources;

    /**
     * Constructor
     *
     * @param everything not used
     */
    ControlOwnershipPanel(boolean everything)
    {
        super();

        // Registers this panel so that refresh is called after a language change.
        Localization.getInstance().register(this);

        // Fixed at 0, so the collective and nick rows are always added.
        int layoutMode = 0;

        GridBagConstraints cellConstraints;

        this.setLayout(new GridBagLayout());

        meLabel = new JLabel();
        progNameLabel = new JLabel();

        collectivePitchLabel = new JLabel();
        cyclicRollLabel = new JLabel();
        cyclicNickLabel = new JLabel();
        rudderLabel = new JLabel();

        // The labels must exist before this call, since applyTexts sets text on each of them.
        applyTexts();

        collectiveMeCheck = new JCheckBox();
        cyclicRollMeCheck = new JCheckBox();
        cyclicNickMeCheck = new JCheckBox();
        rudderMeCheck = new JCheckBox();

        collectiveProgNameCheck = new JCheckBox();
        cyclicRollProgNameCheck = new JCheckBox();
        cyclicNickProgNameCheck = new JCheckBox();
        rudderProgNameCheck = new JCheckBox();

        // default mode: player control
        collectiveMeCheck.setSelected(true);
        // Defaults: the player owns collective and nick, the program owns roll and rudder. Exactly
        // one box per row is selected.
        cyclicNickMeCheck.setSelected(true);

        cyclicRollProgNameCheck.setSelected(true);

        rudderProgNameCheck.setSelected(true);

        // Listeners are attached after the defaults are set. Programmatic setSelected fires no
        // ActionEvent in any case.
        collectiveMeCheck.addActionListener(this);
        cyclicRollMeCheck.addActionListener(this);
        cyclicNickMeCheck.addActionListener(this);
        rudderMeCheck.addActionListener(this);

        collectiveProgNameCheck.addActionListener(this);
        cyclicRollProgNameCheck.addActionListener(this);
        cyclicNickProgNameCheck.addActionListener(this);
        rudderProgNameCheck.addActionListener(this);

        // ------------------------------------------------------------

        cellConstraints = cellConstraints(1, 0);
        // Row 0 holds the two column headers and leaves column 0 empty. Rows 1 to 4 hold
        // collective, nick, roll and rudder, with label, player box and program box in columns 0
        // to 2.
        this.add(meLabel, cellConstraints);

        cellConstraints = cellConstraints(2, 0);
        this.add(progNameLabel, cellConstraints);

        if (layoutMode == 0) {
            cellConstraints = cellConstraints(0, 1);
            this.add(collectivePitchLabel, cellConstraints);

            cellConstraints = cellConstraints(1, 1);
            this.add(collectiveMeCheck, cellConstraints);

            cellConstraints = cellConstraints(2, 1);
            this.add(collectiveProgNameCheck, cellConstraints);

            cellConstraints = cellConstraints(0, 2);
            this.add(cyclicNickLabel, cellConstraints);

            cellConstraints = cellConstraints(1, 2);
            this.add(cyclicNickMeCheck, cellConstraints);

            cellConstraints = cellConstraints(2, 2);
            this.add(cyclicNickProgNameCheck, cellConstraints);
        }

        // ------------------------------------------------------------

        cellConstraints = cellConstraints(0, 3);
        this.add(cyclicRollLabel, cellConstraints);

        cellConstraints = cellConstraints(1, 3);
        this.add(cyclicRollMeCheck, cellConstraints);

        cellConstraints = cellConstraints(2, 3);
        this.add(cyclicRollProgNameCheck, cellConstraints);

        // ------------------------------------------------------------

        cellConstraints = cellConstraints(0, 4);
        this.add(rudderLabel, cellConstraints);

        cellConstraints = cellConstraints(1, 4);
        this.add(rudderMeCheck, cellConstraints);

        cellConstraints = cellConstraints(2, 4);
        this.add(rudderProgNameCheck, cellConstraints);
    }

    /**
     * Initializes control ownership texts.
     */
    private void applyTexts()
    {
        resources = Localization.getInstance().getBundle();

        this.setBorder(BorderFactory.createTitledBorder(
                                                        resources.getString("whoControlsWhat")));

        meLabel.setText(resources.getString("me"));
        progNameLabel.setText(resources.getString("progName"));

        collectivePitchLabel.setText(resources.getString("collectivePitch"));
        cyclicRollLabel.setText(resources.getString("cyclicRoll"));
        cyclicNickLabel.setText(resources.getString("cyclicNick"));
        rudderLabel.setText(resources.getString("rudder"));
    }

    /**
     * Constructs a {@code GridBagConstraints} object for the given cell address
     * using fixed settings.
     *
     * @param x   column of table cell
     * @param y   row of table cell
     *
     * @return a {@code GridBagConstraints} object
     */
    private static GridBagConstraints cellConstraints(int x, int y)
    {
        GridBagConstraints cellConstraints = new GridBagConstraints();

        cellConstraints.gridx = x;
        cellConstraints.gridy = y;
        cellConstraints.anchor = GridBagConstraints.LINE_START;
        // Unlike RotorDetailsPanel, there is no fill, so components keep their preferred size.
        cellConstraints.insets = new Insets(5, 2, 5, 2);

        return cellConstraints;
    }

    /**
     * Keeps the player and program check boxes of each row mutually exclusive.
     *
     * @param e event descriptor, not <code>null</code>
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Keeps the rule that exactly one box per row is selected: the partner box always gets the
        // inverse of the clicked one. setSelected fires no ActionEvent, so these updates do not
        // loop back here. Other sources are ignored.
        if (e.getSource() == collectiveMeCheck) {
            if (collectiveMeCheck.isSelected()) {
                collectiveProgNameCheck.setSelected(false);
            } else {
                collectiveProgNameCheck.setSelected(true);
            }
        } else if (e.getSource() == cyclicNickMeCheck) {
            if (cyclicNickMeCheck.isSelected()) {
                cyclicNickProgNameCheck.setSelected(false);
            } else {
                cyclicNickProgNameCheck.setSelected(true);
            }
        } else if (e.getSource() == cyclicRollMeCheck) {
            if (cyclicRollMeCheck.isSelected()) {
                cyclicRollProgNameCheck.setSelected(false);
            } else {
                cyclicRollProgNameCheck.setSelected(true);
            }
        } else if (e.getSource() == rudderMeCheck) {
            if (rudderMeCheck.isSelected()) {
                rudderProgNameCheck.setSelected(false);
            } else {
                rudderProgNameCheck.setSelected(true);
            }
        } else if (e.getSource() == collectiveProgNameCheck) {
            if (collectiveProgNameCheck.isSelected()) {
                collectiveMeCheck.setSelected(false);
            } else {
                collectiveMeCheck.setSelected(true);
            }
        } else if (e.getSource() == cyclicNickProgNameCheck) {
            if (cyclicNickProgNameCheck.isSelected()) {
                cyclicNickMeCheck.setSelected(false);
            } else {
                cyclicNickMeCheck.setSelected(true);
            }
        } else if (e.getSource() == cyclicRollProgNameCheck) {
            if (cyclicRollProgNameCheck.isSelected()) {
                cyclicRollMeCheck.setSelected(false);
            } else {
                cyclicRollMeCheck.setSelected(true);
            }
        } else if (e.getSource() == rudderProgNameCheck) {
            if (rudderProgNameCheck.isSelected()) {
                rudderMeCheck.setSelected(false);
            } else {
                rudderMeCheck.setSelected(true);
            }
        }
    }

    /**
     * Sets collective mixing to computer.
     *
     * @param auto true for computer mixing
     */
    protected final void setCollectiveProgName(boolean auto)
    {
        // Sets both boxes of the row together, so the pairing holds without any event.
        collectiveProgNameCheck.setSelected(auto);
        collectiveMeCheck.setSelected(!auto);
    }

    /**
     * Sets cyclic nick mixing to computer.
     *
     * @param auto true for computer mixing
     */
    protected final void setCyclicNickProgName(boolean auto)
    {
        cyclicNickProgNameCheck.setSelected(auto);
        cyclicNickMeCheck.setSelected(!auto);
    }

    /**
     * Sets cyclic roll mixing to computer.
     *
     * @param auto true for computer mixing
     */
    protected final void setCyclicRollProgName(boolean auto)
    {
        cyclicRollProgNameCheck.setSelected(auto);
        cyclicRollMeCheck.setSelected(!auto);
    }

    /**
     * Sets rudder mixing to computer.
     *
     * @param auto true for computer mixing
     */
    protected final void setRudderProgName(boolean auto)
    {
        rudderProgNameCheck.setSelected(auto);
        rudderMeCheck.setSelected(!auto);
    }

    /**
     * Whether collective mixing is automated.
     * @return true for computer mixing
     */
    protected final boolean isCollectiveProgName()
    {
        // Only the program box is read; the player box is always its inverse when changed through
        // this class.
        return collectiveProgNameCheck.isSelected();
    }

    /**
     * Whether cyclic nick mixing is automated.
     * @return true for computer mixing
     */
    protected final boolean isCyclicNickProgName()
    {
        return cyclicNickProgNameCheck.isSelected();
    }

    /**
     * Whether cyclic roll mixing is automated.
     * @return true for computer mixing
     */
    protected final boolean isCyclicRollProgName()
    {
        return cyclicRollProgNameCheck.isSelected();
    }

    /**
     * Whether rudder mixing is automated.
     * @return true for computer mixing
     */
    protected final boolean isRudderProgName()
    {
        return rudderProgNameCheck.isSelected();
    }

    /**
     * Refresh titles and labels after language change.
     */
    @Override
    public final void refresh()
    {
        // Updates the border title and the labels; the check box states are left as they are.
        applyTexts();
    }
}
