/*
 * Connects a combo box of curve choices to an AxisMonitorThread. When the combo box fires, the
 * AxisCurve at the selected index of mappings is passed to the monitor, which also sets its invert
 * check box to match.
 */
package net.ZaldeVel.joystick.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

final class StickSelectionListener implements ActionListener {
    private AxisMonitorThread monitor;
    private JComboBox comboBox;
    private AxisCurve[] mappings;

    public StickSelectionListener(AxisCurve[] mappings, JComboBox comboBox, JCheckBox checkBox,
                                  AxisMonitorThread monitor) {
        this.comboBox = comboBox;
        this.monitor = monitor;
        this.mappings = mappings;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JComboBox)
            applySelection();
    }

    public final void applySelection() {
        // With nothing selected the index is -1, and the array access below throws.
        int index = comboBox.getSelectedIndex();
        monitor.setMapping(mappings[index]);
    }
}
