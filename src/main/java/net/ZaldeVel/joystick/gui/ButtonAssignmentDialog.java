/*
 * Builds a modal dialog that edits a function assignment and an invert flag for each named axis
 * and each extra ButtonSetting of a device. Each entry gets one row of name label, invert check
 * box and function combo box. Axis rows come first at indices 0 to axisCount-1, then extras at
 * axisCount+i, in three parallel arrays. An InputMonitor is given the labels, check boxes and
 * extras. OK writes the choices back in place into the caller's inverted and assignments arrays
 * and the ButtonSetting objects; Cancel and window close change nothing.
 */
package net.ZaldeVel.joystick.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ZaldeVel.controls.ButtonMapping;
import net.ZaldeVel.input.ButtonSetting;
import net.ZaldeVel.input.InputDevice;
import net.ZaldeVel.locale.Localization;

public final class ButtonAssignmentDialog extends JDialog implements ActionListener {
    private JButton cancelButton;
    private JButton okButton;
    private JPanel assignmentPanel;
    /**
     * These three arrays are parallel: index i is one row, axes first and then extras.
     */
    private JComboBox[] comboBoxes;
    private JLabel[] nameLabels;
    private JCheckBox[] invertBoxes;
    private JLabel buttonHeaderLabel;
    private JLabel invertHeaderLabel;
    private JLabel functionHeaderLabel;
    private ResourceBundle bundle = Localization.getInstance().getBundle();
    private String[] names;
    /**
     * Owned by the caller and overwritten on OK; it must have at least names.length entries, like
     * assignments.
     */
    private boolean[] inverted;
    private int[] assignments;
    private int axisCount;
    private int buttonCount;
    private InputMonitor worker;
    /**
     * Holds ButtonSetting objects, cast on each access; its size sets the number of button rows.
     */
    private Vector extras;

    public ButtonAssignmentDialog(JDialog parent, InputDevice device, String[] names, boolean[] inverted,
                                  int[] assignments, Vector extras) {
        super(parent);
        this.names = names;
        this.inverted = inverted;
        this.assignments = assignments;
        this.extras = extras;
        axisCount = names.length;
        buttonCount = extras.size();
        buildUi();
        // Created only after buildUi, because it is handed the nameLabels and invertBoxes arrays,
        // which are still null before the rows are built.
        worker = new InputMonitor(device, nameLabels, invertBoxes, extras, axisCount);
        // Closing the window stops the monitor and saves nothing, the same as Cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                worker.requestStop(true);
                dispose();
            }
        });
    }

    private void buildUi() {
        setModal(true);
        setAlwaysOnTop(true);
        setLayout(new BorderLayout());
        setTitle(bundle.getString("buttonAssignmentWindow"));
        assignmentPanel = new JPanel();
        assignmentPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("buttonAssignment")));
        assignmentPanel.setLayout(new GridBagLayout());
        buttonHeaderLabel = new JLabel(bundle.getString("buttonTitle"));
        invertHeaderLabel = new JLabel(bundle.getString("invertTitle"));
        functionHeaderLabel = new JLabel(bundle.getString("functionTitle"));
        assignmentPanel.add(buttonHeaderLabel, createConstraints(0, 0));
        assignmentPanel.add(invertHeaderLabel, createConstraints(1, 0));
        assignmentPanel.add(functionHeaderLabel, createConstraints(2, 0));
        // One slot per axis plus one per extra, so a device with 3 axes and 2 extras gets 5 rows,
        // with extras at indices 3 and 4.
        nameLabels = new JLabel[axisCount + buttonCount];
        invertBoxes = new JCheckBox[axisCount + buttonCount];
        comboBoxes = new JComboBox[axisCount + buttonCount];
        String[] mappingOptions = ButtonMapping.getInstance().getNames();

        for (int i = 0; i < axisCount; i++) {
            nameLabels[i] = new JLabel(names[i]);
            invertBoxes[i] = new JCheckBox();
            invertBoxes[i].setSelected(inverted[i]);
            comboBoxes[i] = new JComboBox();
            comboBoxes[i].setModel(new DefaultComboBoxModel(mappingOptions));
            // Combo positions are offset by one from ButtonMapping indices: a toIndex result of -1
            // selects position 0, and 2 selects position 3. OK reverses this by subtracting 1.
            comboBoxes[i].setSelectedIndex(ButtonMapping.getInstance().toIndex(assignments[i]) + 1);
            comboBoxes[i].setMaximumRowCount(12);
            // Rows start at grid row 2, which leaves grid row 1 empty between the headers at row 0
            // and the first entry.
            assignmentPanel.add(nameLabels[i], createConstraints(0, i + 2));
            assignmentPanel.add(invertBoxes[i], createConstraints(1, i + 2));
            assignmentPanel.add(comboBoxes[i], createConstraints(2, i + 2));
        }

        for (int i = 0; i < buttonCount; i++) {
            nameLabels[i + axisCount] = new JLabel(((ButtonSetting) extras.get(i)).getLabel());
            invertBoxes[i + axisCount] = new JCheckBox();
            invertBoxes[i + axisCount].setSelected(((ButtonSetting) extras.get(i)).isInverted());
            comboBoxes[i + axisCount] = new JComboBox();
            comboBoxes[i + axisCount].setModel(new DefaultComboBoxModel(mappingOptions));
            comboBoxes[i + axisCount]
                    .setSelectedIndex(ButtonMapping.getInstance().toIndex(((ButtonSetting) extras.get(i)).getAssignment()) + 1);
            comboBoxes[i + axisCount].setMaximumRowCount(12);
            assignmentPanel.add(nameLabels[i + axisCount], createConstraints(0, i + axisCount + 2));
            assignmentPanel.add(invertBoxes[i + axisCount], createConstraints(1, i + axisCount + 2));
            assignmentPanel.add(comboBoxes[i + axisCount], createConstraints(2, i + axisCount + 2));
        }

        getContentPane().add(assignmentPanel, BorderLayout.CENTER);
        cancelButton = new JButton();
        okButton = new JButton();
        JPanel buttonPanel = new JPanel();
        cancelButton.setText(bundle.getString("buttonCancel"));
        cancelButton.addActionListener(this);
        cancelButton.setMinimumSize(new Dimension(140, 23));
        cancelButton.setPreferredSize(new Dimension(140, 23));
        okButton.setText(bundle.getString("buttonOK"));
        okButton.addActionListener(this);
        okButton.setMinimumSize(new Dimension(140, 23));
        okButton.setPreferredSize(new Dimension(140, 23));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocationRelativeTo(null);
        // Centers the dialog on the screen using its preferred size. This overrides the position
        // from setLocationRelativeTo just above.
        setLocation((int) (screenSize.getWidth() / 2.0D - getPreferredSize().width / 2),
                (int) (screenSize.getHeight() / 2.0D - getPreferredSize().height / 2));
        // pack runs after positioning, so the window takes its packed size but keeps the top-left
        // corner computed from the preferred size.
        pack();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            for (int i = 0; i < axisCount; i++) {
                inverted[i] = invertBoxes[i].isSelected();
                // Converts the combo position back with the same one-step offset, so position 0
                // maps to toAssignment(-1).
                assignments[i] = ButtonMapping.getInstance().toAssignment(comboBoxes[i].getSelectedIndex() - 1);
            }

            for (int i = 0; i < buttonCount; i++) {
                ((ButtonSetting) extras.get(i)).setInverted(invertBoxes[i + axisCount].isSelected());
                ((ButtonSetting) extras.get(i))
                        .setAssignment(ButtonMapping.getInstance().toAssignment(comboBoxes[i + axisCount].getSelectedIndex() - 1));
            }

            // The monitor is stopped on OK, Cancel and the window close before the dialog goes away.
            worker.requestStop(true);
            this.dispose();
        } else if (e.getSource() == cancelButton) {
            worker.requestStop(true);
            this.dispose();
        }
    }

    /**
     * Each cell is left-aligned and filled horizontally, with 5 px of padding above and below and
     * 2 px at the sides.
     */
    private static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(5, 2, 5, 2);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        return constraints;
    }
}
