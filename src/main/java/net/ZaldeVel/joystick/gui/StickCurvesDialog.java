package net.ZaldeVel.joystick.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;

/**
 * The stick curves dialog, shown by the caller: expo, rate and deadband in percent of aileron
 * (axis 1), elevator (axis 2) and rudder (axis 3), each with its preview, the 5-point curves of
 * collective pitch (axis 4) and throttle (axis 5), and the two throttle options. The caller sets
 * the values, calls updateDisplay and reads them back after the dialog closes: OK and Save take
 * the edited values (Save also asks for them to be saved), Cancel and closing the window keep the
 * values set before.
 */
public final class StickCurvesDialog extends JDialog implements ActionListener, ChangeListener {
    /** Bundle keys of axes 1 to 3. */
    private static final String[] AXIS_KEYS = { "cyclicRoll", "cyclicNick", "rudder" };
    /** Bundle keys of the three parameters. */
    private static final String[] PARAM_KEYS = { "curveExpo", "curveRate", "curveDeadband" };

    private ResourceBundle bundle = Localization.getInstance().getBundle();
    /** Expo, rate and deadband of axes 1 to 3. */
    private int[][] params = new int[3][3];
    private int[] pitchCurve = new int[CurveEditor.MAX_RATES];
    private int[] throttleCurve = new int[CurveEditor.MAX_RATES];
    private boolean firstOption;
    private boolean secondOption;
    private boolean saveRequested;

    private JSpinner[][] spinners = new JSpinner[3][3];
    private CurvePreview[] previews = new CurvePreview[3];
    private CurveEditor pitchEditor;
    private CurveEditor throttleEditor;
    private JCheckBox firstBox;
    private JCheckBox secondBox;
    private JButton okButton;
    private JButton saveButton;
    private JButton cancelButton;

    /**
     * @param ratio
     *            the collective's output at full curve, shown below its curve; negative for none
     * @param mix
     *            the throttle's output at full curve, shown below its curve; negative for none
     */
    public StickCurvesDialog(Frame parent, GameContext game, float ratio, float mix) {
        super((Frame) null);
        setModal(true);
        setAlwaysOnTop(true);
        setTitle(bundle.getString("menuStickCurvesConfiguration"));
        getContentPane().setLayout(new GridBagLayout());

        // value range, lowest and highest of expo, rate and deadband
        int[][] ranges = { { -100, 100 }, { 0, 200 }, { 0, 50 } };
        for (int axis = 0; axis < 3; axis++) {
            JPanel axisPanel = new JPanel(new GridBagLayout());
            axisPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString(AXIS_KEYS[axis])));
            for (int param = 0; param < 3; param++) {
                spinners[axis][param] = new JSpinner(
                        new SpinnerNumberModel(0, ranges[param][0], ranges[param][1], 5));
                spinners[axis][param].addChangeListener(this);
                axisPanel.add(new JLabel(bundle.getString(PARAM_KEYS[param])), createConstraints(0, param));
                axisPanel.add(spinners[axis][param], createConstraints(1, param));
            }
            previews[axis] = new CurvePreview();
            previews[axis].setPreferredSize(new Dimension(110, 140));
            GridBagConstraints previewConstraints = createConstraints(2, 0);
            previewConstraints.gridheight = 3;
            axisPanel.add(previews[axis], previewConstraints);
            getContentPane().add(axisPanel, createConstraints(axis, 0));
        }

        pitchEditor = new CurveEditor(bundle.getString("collectivePitch"), 100, ratio, true);
        throttleEditor = new CurveEditor(bundle.getString("throttle"), 100, mix, false);
        GridBagConstraints pitchConstraints = createConstraints(0, 1);
        pitchConstraints.gridwidth = 2;
        getContentPane().add(pitchEditor, pitchConstraints);
        getContentPane().add(throttleEditor, createConstraints(2, 1));

        JPanel optionPanel = new JPanel(new GridBagLayout());
        optionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("menuOptions")));
        firstBox = new JCheckBox(bundle.getString("throttleOnCollective"));
        secondBox = new JCheckBox(bundle.getString("governor"));
        optionPanel.add(firstBox, createConstraints(0, 0));
        optionPanel.add(secondBox, createConstraints(0, 1));
        GridBagConstraints optionConstraints = createConstraints(0, 2);
        optionConstraints.gridwidth = 3;
        getContentPane().add(optionPanel, optionConstraints);

        JPanel buttonPanel = new JPanel();
        okButton = createButton(bundle.getString("buttonOK"));
        saveButton = createButton(bundle.getString("buttonSave"));
        cancelButton = createButton(bundle.getString("buttonCancel"));
        buttonPanel.add(okButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        GridBagConstraints buttonConstraints = createConstraints(0, 3);
        buttonConstraints.gridwidth = 3;
        getContentPane().add(buttonPanel, buttonConstraints);
        getRootPane().setDefaultButton(okButton);
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((int) (screenSize.getWidth() / 2.0D - getPreferredSize().width / 2),
                (int) (screenSize.getHeight() / 2.0D - getPreferredSize().height / 2));
    }

    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setPreferredSize(new Dimension(140, 23));
        button.addActionListener(this);
        return button;
    }

    /** Sets the curve of axis 4 (collective) or 5 (throttle), points in percent. */
    public void setAxisValue(int axis, int[] values) {
        System.arraycopy(values, 0, axis == 4 ? pitchCurve : throttleCurve, 0, CurveEditor.MAX_RATES);
    }

    public int[] getAxisValue(int axis) {
        return (axis == 4 ? pitchCurve : throttleCurve).clone();
    }

    /** Sets expo, rate and deadband of axis 1, 2 or 3, in percent. */
    public void setAxisParams(int axis, int first, int second, int third) {
        params[axis - 1][0] = first;
        params[axis - 1][1] = second;
        params[axis - 1][2] = third;
    }

    public int getFirstParam(int axis) {
        return params[axis - 1][0];
    }

    public int getSecondParam(int axis) {
        return params[axis - 1][1];
    }

    public int getThirdParam(int axis) {
        return params[axis - 1][2];
    }

    /** Throttle curve on the collective stick, and the governor holding full throttle. */
    public void setOptions(boolean firstOption, boolean secondOption) {
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    public boolean getFirstOption() {
        return firstOption;
    }

    public boolean getSecondOption() {
        return secondOption;
    }

    public boolean isSaveRequested() {
        return saveRequested;
    }

    /** Shows the values set. */
    public void updateDisplay() {
        for (int axis = 0; axis < 3; axis++) {
            for (int param = 0; param < 3; param++) {
                spinners[axis][param].setValue(params[axis][param]);
            }
        }
        pitchEditor.setValues(pitchCurve);
        throttleEditor.setValues(throttleCurve);
        firstBox.setSelected(firstOption);
        secondBox.setSelected(secondOption);
        stateChanged(null);
    }

    /** Takes the values shown. */
    private void takeValues() {
        for (int axis = 0; axis < 3; axis++) {
            for (int param = 0; param < 3; param++) {
                params[axis][param] = (Integer) spinners[axis][param].getValue();
            }
        }
        pitchCurve = pitchEditor.values.clone();
        throttleCurve = throttleEditor.values.clone();
        firstOption = firstBox.isSelected();
        secondOption = secondBox.isSelected();
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        for (int axis = 0; axis < 3; axis++) {
            previews[axis].setCurve((Integer) spinners[axis][0].getValue(), (Integer) spinners[axis][1].getValue(),
                    (Integer) spinners[axis][2].getValue());
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton || e.getSource() == saveButton) {
            takeValues();
            saveRequested = e.getSource() == saveButton;
        }
        dispose();
    }

    private static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.insets = new Insets(5, 2, 5, 2);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        return constraints;
    }
}
