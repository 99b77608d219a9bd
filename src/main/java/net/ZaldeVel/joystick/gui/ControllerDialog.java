/*
 * Runs a modal Swing dialog in which the user picks a controller, assigns one of its axes to each
 * flight channel, watches one channel's calibrated value live and calibrates the axes. The
 * constructor lists the devices with the game's active one first, builds the widgets, loads the
 * first device through useDevice and then shows itself; with no device it shows an error, ends the
 * modal state and is never shown. useDevice splits the device's components into axes and buttons,
 * fills the per-channel curves and lists, and starts a refresh thread and a monitor thread, which
 * stopThreads ends before any other device is loaded or the dialog closes. Every widget event goes
 * to actionPerformed, which dispatches by source. OK writes the curves and functions into the
 * ChannelAssignment, saves it and hands device and assignment to ControllerInput before closing.
 */
package net.ZaldeVel.joystick.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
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
import javax.swing.JProgressBar;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.input.ButtonSetting;
import net.ZaldeVel.input.ChannelAssignment;
import net.ZaldeVel.input.ControllerInput;
import net.ZaldeVel.input.InputDevice;
import net.ZaldeVel.input.InputDevices;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.util.ErrorDialog;
import net.java.games.input.Component;

/**
 * Controller setup: picks the controller, assigns an axis to each control channel, shows the
 * chosen channel live, calibrates the axes and opens the button assignment. OK makes the
 * controller the active one and saves the setup, which flies the helicopter from the next frame.
 * The dialog shows itself and ends the simulation's modal state when it closes.
 */
public final class ControllerDialog extends JDialog implements ActionListener, WindowListener {
    /**
     * The index of a channel in this array is the index used in curves, axisBoxes, calibrationBars
     * and CHANNEL_KEYS; the throttle is looked up in them by its ordinal().
     */
    private static final InputChannel[] CHANNELS = InputChannel.values();
    /** Bundle keys of the channel names, in InputChannel order. */
    private static final String[] CHANNEL_KEYS = { "collectivePitch", "cyclicNick", "cyclicRoll", "rudder",
            "throttle" };

    private ResourceBundle bundle = Localization.getInstance().getBundle();
    /**
     * A new assignment is made each time the dialog opens; useDevice compares the controller name
     * it holds with the device's to decide whether the stored setup applies.
     */
    private ChannelAssignment assignment = new ChannelAssignment();
    /**
     * deviceBox's entries are built from this vector in the same order, so its selected index
     * selects the device here.
     */
    private Vector<InputDevice> devices = new Vector<InputDevice>();
    private InputDevice device;
    /** Component indices of the device's axes, in the order of the axis lists. */
    private int[] axes;
    /** The calibrated axis of each channel; the monitor reads the selected one. */
    private AxisCurve[] curves = new AxisCurve[CHANNELS.length];
    /** Rows of the button assignment: the axes, then the buttons. */
    private String[] axisNames;
    /**
     * These two arrays run parallel to axes: the inversion flag and the assigned function of each
     * axis, -1 when none is assigned.
     */
    private boolean[] axisInverted;
    private int[] axisFunctions;
    private Vector<ButtonSetting> buttons;
    /**
     * The component index of each entry of buttons, in the same order; save uses it to write each
     * button's function.
     */
    private int[] buttonComponents;
    /** Set while the lists are filled, so their events are ignored. */
    private boolean filling;

    private JComboBox deviceBox;
    /**
     * One axis list and one calibration bar per channel, indexed like CHANNELS.
     */
    private JComboBox[] axisBoxes = new JComboBox[CHANNELS.length];
    private JProgressBar[] calibrationBars = new JProgressBar[CHANNELS.length];
    private JCheckBox throttleBox;
    private JComboBox monitorBox;
    private JCheckBox invertBox;
    private JProgressBar monitorBar;
    private JLabel monitorLabel;
    private JButton calibrateButton;
    private JButton buttonsButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Both threads are replaced by each useDevice call; stopThreads stops them and drops the
     * references.
     */
    private DeviceRefreshThread refreshThread;
    private AxisMonitorThread monitorThread;
    /** The running calibration, null when none runs. */
    private AxisMonitor[] calibrators;

    public ControllerDialog(Frame parent, GameContext game) {
        // The dialog is created without an owner frame.
        super((Frame) null);
        InputDevice active = game.getInputDevice();
        // The active device is listed only when it has a controller, and later devices with that
        // same controller are skipped so it is not listed twice.
        if (active.getController() != null) {
            devices.add(active);
        }
        for (InputDevice candidate : InputDevices.getDevices()) {
            if (candidate.getController() != active.getController()) {
                devices.add(candidate);
            }
        }
        // With no device there is nothing to set up, so the error is shown, the simulation's modal
        // state ends and no widget is built.
        if (devices.isEmpty()) {
            new ErrorDialog(null, bundle.getString("noControllerFound"));
            SimulationControl.getInstance().exitModal();
            return;
        }
        buildUi();
        useDevice(devices.get(0));
        // buildUi makes the dialog modal, so this call blocks until the dialog is disposed.
        setVisible(true);
    }

    /**
     * Lays out four rows: device choice, channel assignment, live monitor and the command buttons;
     * the axis lists stay empty until useDevice fills them.
     */
    private void buildUi() {
        setModal(true);
        setAlwaysOnTop(true);
        setTitle(bundle.getString("menuControllerConfiguration"));
        addWindowListener(this);
        getContentPane().setLayout(new GridBagLayout());

        JPanel devicePanel = new JPanel(new GridBagLayout());
        devicePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("controller")));
        String[] deviceNames = new String[devices.size()];
        for (int i = 0; i < deviceNames.length; i++) {
            deviceNames[i] = devices.get(i).getController().getName();
        }
        deviceBox = new JComboBox(deviceNames);
        deviceBox.addActionListener(this);
        devicePanel.add(deviceBox, createConstraints(0, 0));
        getContentPane().add(devicePanel, createConstraints(0, 0));

        JPanel channelPanel = new JPanel(new GridBagLayout());
        channelPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("channelAssignment")));
        String[] channelNames = new String[CHANNELS.length];
        for (int i = 0; i < CHANNELS.length; i++) {
            channelNames[i] = bundle.getString(CHANNEL_KEYS[i]);
            axisBoxes[i] = new JComboBox();
            axisBoxes[i].addActionListener(this);
            // Each bar spans -100 to 100, the same range as the monitor bar.
            calibrationBars[i] = new JProgressBar(-100, 100);
            calibrationBars[i].setPreferredSize(new Dimension(120, 14));
            channelPanel.add(new JLabel(channelNames[i]), createConstraints(0, i));
            channelPanel.add(axisBoxes[i], createConstraints(1, i));
            channelPanel.add(calibrationBars[i], createConstraints(2, i));
        }
        // Unchecked, only four channels are used: the throttle's axis list is disabled and save
        // stores no throttle curve.
        throttleBox = new JCheckBox(bundle.getString("fiveChannels"));
        throttleBox.addActionListener(this);
        channelPanel.add(throttleBox, createConstraints(1, CHANNELS.length));
        getContentPane().add(channelPanel, createConstraints(0, 1));

        JPanel monitorPanel = new JPanel(new GridBagLayout());
        monitorPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("axisMonitor")));
        // The monitor list shares the channel names, so its selected index is a channel index into
        // curves; its listener is added per device in useDevice.
        monitorBox = new JComboBox(channelNames);
        invertBox = new JCheckBox(bundle.getString("inverted"));
        invertBox.addActionListener(this);
        monitorBar = new JProgressBar(-100, 100);
        monitorBar.setPreferredSize(new Dimension(120, 14));
        monitorLabel = new JLabel("0");
        monitorLabel.setPreferredSize(new Dimension(40, 14));
        monitorPanel.add(monitorBox, createConstraints(0, 0));
        monitorPanel.add(invertBox, createConstraints(1, 0));
        monitorPanel.add(monitorBar, createConstraints(2, 0));
        monitorPanel.add(monitorLabel, createConstraints(3, 0));
        getContentPane().add(monitorPanel, createConstraints(0, 2));

        JPanel buttonPanel = new JPanel();
        calibrateButton = createButton(bundle.getString("calibrate"));
        buttonsButton = createButton(bundle.getString("buttonAssignmentWindow"));
        okButton = createButton(bundle.getString("buttonOK"));
        cancelButton = createButton(bundle.getString("buttonCancel"));
        buttonPanel.add(calibrateButton);
        buttonPanel.add(buttonsButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, createConstraints(0, 3));
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog on the screen, for example a 1920 pixel wide screen and a 500 pixel
        // wide dialog give x = 960 - 250 = 710.
        setLocation((int) (screenSize.getWidth() / 2.0D - getPreferredSize().width / 2),
                (int) (screenSize.getHeight() / 2.0D - getPreferredSize().height / 2));
    }

    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setPreferredSize(new Dimension(140, 23));
        button.addActionListener(this);
        return button;
    }

    /**
     * Shows the setup of the device: the stored one when the setup was made for it, else axis i for
     * channel i. The monitor and the polling start on it.
     */
    private void useDevice(InputDevice device) {
        // Threads of the previous device are stopped first, so no old monitor or calibration keeps
        // writing into the shared bars.
        stopThreads();
        this.device = device;
        Component[] components = device.getComponents();
        Vector<String> names = new Vector<String>();
        Vector<Integer> axisIndices = new Vector<Integer>();
        buttons = new Vector<ButtonSetting>();
        Vector<Integer> buttonIndices = new Vector<Integer>();
        // Only when the stored setup names this controller are its functions, inversions and
        // curves taken over; otherwise every function starts at -1, not inverted.
        boolean stored = device.getController().getName().equals(assignment.getControllerName());
        for (int i = 0; i < components.length; i++) {
            // Components whose identifier is an Axis go to the axis lists, every other component
            // is treated as a button; each keeps its index in getComponents().
            if (components[i].getIdentifier() instanceof Component.Identifier.Axis) {
                names.add(components[i].getName());
                axisIndices.add(i);
            } else {
                buttons.add(new ButtonSetting(components[i].getName(), i, stored && assignment.isFunctionInverted(i),
                        stored ? assignment.getFunction(i) : -1));
                buttonIndices.add(i);
            }
        }
        axes = new int[axisIndices.size()];
        axisNames = names.toArray(new String[0]);
        axisInverted = new boolean[axes.length];
        axisFunctions = new int[axes.length];
        for (int i = 0; i < axes.length; i++) {
            axes[i] = axisIndices.get(i);
            axisInverted[i] = stored && assignment.isFunctionInverted(axes[i]);
            axisFunctions[i] = stored ? assignment.getFunction(axes[i]) : -1;
        }
        buttonComponents = new int[buttonIndices.size()];
        for (int i = 0; i < buttonComponents.length; i++) {
            buttonComponents[i] = buttonIndices.get(i);
        }

        // setModel and setSelectedIndex fire action events; filling makes actionPerformed ignore
        // them so they don't call stopCalibration and assignAxis.
        filling = true;
        for (int i = 0; i < CHANNELS.length; i++) {
            AxisCurve curve = stored ? assignment.getCurve(CHANNELS[i]) : null;
            // A stored curve is dropped when its component is no axis of this device. The default
            // takes axis i modulo the axis count, so with 2 axes channels 0 to 4 get axes 0, 1, 0,
            // 1, 0; center 0 and scales 1 give min -1 and max 1.
            if (curve == null || position(curve.getComponentIndex()) < 0) {
                curve = axes.length == 0 ? null : new AxisCurve(axes[i % axes.length], 0.0F, 1.0F, 1.0F, false);
            }
            curves[i] = curve;
            axisBoxes[i].setModel(new DefaultComboBoxModel(axisNames));
            if (curve != null) {
                axisBoxes[i].setSelectedIndex(position(curve.getComponentIndex()));
            }
        }
        // The throttle counts as used only when the stored setup holds a throttle curve.
        throttleBox.setSelected(stored && assignment.getCurve(InputChannel.THROTTLE) != null);
        axisBoxes[InputChannel.THROTTLE.ordinal()].setEnabled(throttleBox.isSelected());
        filling = false;

        // Without axes, calibration, inversion and OK stay disabled and no monitor thread starts;
        // the handlers of those controls read curves and monitorThread without null checks.
        boolean hasAxes = axes.length > 0;
        calibrateButton.setEnabled(hasAxes);
        invertBox.setEnabled(hasAxes);
        okButton.setEnabled(hasAxes);
        refreshThread = new DeviceRefreshThread(device);
        refreshThread.start();
        // Listeners of the previous device are removed so that a selection change reaches only the
        // listener bound to the new curves and monitor thread.
        for (ActionListener listener : monitorBox.getActionListeners()) {
            monitorBox.removeActionListener(listener);
        }
        if (hasAxes) {
            // The monitor starts on the channel selected in monitorBox, and invertBox takes that
            // curve's flag.
            monitorThread = new AxisMonitorThread(device, curves[monitorBox.getSelectedIndex()], monitorBar,
                    monitorLabel, invertBox, 0);
            invertBox.setSelected(curves[monitorBox.getSelectedIndex()].isInverted());
            monitorBox.addActionListener(new StickSelectionListener(curves, monitorBox, invertBox, monitorThread));
        }
    }

    /** The position of the component in the axis lists, -1 when it is no axis of the device. */
    private int position(int component) {
        // Linear search, for example with axes {0, 1, 3} component 3 gives 2 and component 2 gives
        // -1.
        for (int i = 0; i < axes.length; i++) {
            if (axes[i] == component) {
                return i;
            }
        }
        return -1;
    }

    /** Starts the calibration from the present readings, which become the centers, or ends it. */
    private void toggleCalibration() {
        // A second press of the calibrate button ends the running calibration.
        if (calibrators != null) {
            stopCalibration();
            return;
        }
        calibrators = new AxisMonitor[CHANNELS.length];
        for (int i = 0; i < CHANNELS.length; i++) {
            // Each curve is replaced by one centered on the present reading with both scales 0, so
            // its min and max stay infinite until its side is calibrated; the inversion flag
            // carries over and an AxisMonitor is started on the new curve.
            int component = curves[i].getComponentIndex();
            curves[i] = new AxisCurve(component, device.getComponent(component).getPollData(), 0.0F, 0.0F,
                    curves[i].isInverted());
            calibrators[i] = new AxisMonitor(device, device.getComponent(component), curves[i], calibrationBars[i], i);
        }
        // The monitor still held the replaced curve, so it is pointed at the new one of the
        // selected channel.
        monitorThread.setMapping(curves[monitorBox.getSelectedIndex()]);
        calibrateButton.setText(bundle.getString("stopCalibration"));
    }

    private void stopCalibration() {
        if (calibrators != null) {
            for (AxisMonitor calibrator : calibrators) {
                calibrator.requestStop(true);
            }
            // null marks that no calibration runs, which toggleCalibration and invertSelected
            // test.
            calibrators = null;
            calibrateButton.setText(bundle.getString("calibrate"));
        }
    }

    private void stopThreads() {
        stopCalibration();
        if (monitorThread != null) {
            monitorThread.stop(true);
            monitorThread = null;
        }
        if (refreshThread != null) {
            // The refresh thread is only flagged as stopped through its field.
            refreshThread.stopped = true;
            refreshThread = null;
        }
    }

    /** A new axis for the channel starts uncalibrated: center 0 and the full range on each side. */
    private void assignAxis(int channel) {
        // The inversion flag of the old curve is kept, so choosing another axis doesn't undo
        // Inverted.
        curves[channel] = new AxisCurve(axes[axisBoxes[channel].getSelectedIndex()], 0.0F, 1.0F, 1.0F,
                curves[channel].isInverted());
        // The monitor follows the selected channel's curve, which is this new one only when the
        // changed channel is the one shown.
        monitorThread.setMapping(curves[monitorBox.getSelectedIndex()]);
    }

    private void invertSelected() {
        // Inversion applies to the channel chosen in the monitor list, not to a channel row.
        int channel = monitorBox.getSelectedIndex();
        AxisCurve curve = curves[channel];
        // Center and scales are copied, so the calibration is kept and only the flag from
        // invertBox changes.
        curves[channel] = new AxisCurve(curve.getComponentIndex(), curve.getCenter(), curve.getPositiveScale(),
                curve.getNegativeScale(), invertBox.isSelected());
        if (calibrators != null) {
            // the running calibration keeps scaling the curve it was given
            calibrators[channel].requestStop(true);
            calibrators[channel] = new AxisMonitor(device, device.getComponent(curve.getComponentIndex()),
                    curves[channel], calibrationBars[channel], channel);
        }
        monitorThread.setMapping(curves[channel]);
    }

    private void showButtonAssignment() {
        // The dialog receives the same arrays and vector that save later writes into the
        // assignment.
        ButtonAssignmentDialog dialog = new ButtonAssignmentDialog(this, device, axisNames, axisInverted,
                axisFunctions, buttons);
        dialog.setVisible(true);
    }

    /** Stores the setup, hands it and the controller to the controller input, and closes. */
    private void save() {
        // Calibration ends before the curves are stored, so no calibrator holds a stored curve
        // afterwards.
        stopCalibration();
        for (int i = 0; i < CHANNELS.length; i++) {
            // Every channel but the throttle is always stored; the throttle gets null when five
            // channels is unchecked.
            boolean used = CHANNELS[i] != InputChannel.THROTTLE || throttleBox.isSelected();
            assignment.setCurve(CHANNELS[i], used ? curves[i] : null);
        }
        for (int i = 0; i < axes.length; i++) {
            // Axes and buttons together cover every component of the device, each with its
            // function and inversion.
            assignment.setFunction(axes[i], axisFunctions[i], axisInverted[i]);
        }
        for (int i = 0; i < buttonComponents.length; i++) {
            assignment.setFunction(buttonComponents[i], buttons.get(i).getAssignment(), buttons.get(i).isInverted());
        }
        // The stored name lets the next opening of the dialog recognise this controller and load
        // its setup.
        assignment.setControllerName(device.getController().getName());
        assignment.save();
        // ControllerInput gets the device and the assignment here, so they take effect without
        // reloading.
        ControllerInput.getInstance().setDevice(device);
        ControllerInput.getInstance().setAssignment(assignment);
        close();
    }

    private void close() {
        // Threads stop before dispose, and exitModal runs last, after the dialog is gone.
        stopThreads();
        dispose();
        SimulationControl.getInstance().exitModal();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Events fired while useDevice fills the lists are dropped here.
        if (filling) {
            return;
        }
        if (source == okButton) {
            save();
        } else if (source == cancelButton) {
            close();
        } else if (source == calibrateButton) {
            toggleCalibration();
        } else if (source == buttonsButton) {
            showButtonAssignment();
        } else if (source == deviceBox) {
            // Switching the device rebuilds curves and lists, dropping the unsaved changes made
            // for the previous one.
            useDevice(devices.get(deviceBox.getSelectedIndex()));
        } else if (source == throttleBox) {
            axisBoxes[InputChannel.THROTTLE.ordinal()].setEnabled(throttleBox.isSelected());
        } else if (source == invertBox) {
            invertSelected();
        } else {
            for (int i = 0; i < CHANNELS.length; i++) {
                if (source == axisBoxes[i]) {
                    // A calibration in progress is ended before the channel's curve is replaced.
                    stopCalibration();
                    assignAxis(i);
                }
            }
        }
    }

    /**
     * Every cell gets equal weight, fills its width and starts at the leading edge, with 5 pixels
     * above and below and 2 at the sides.
     */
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

    /**
     * These empty handlers are needed only to complete WindowListener.
     */
    @Override
    public final void windowOpened(WindowEvent e) {
    }

    /** Closing the window saves nothing, the same as Cancel. */
    @Override
    public final void windowClosing(WindowEvent e) {
        // close disposes the dialog, which also lets the blocked setVisible call in the
        // constructor return.
        close();
    }

    @Override
    public final void windowClosed(WindowEvent e) {
    }

    @Override
    public final void windowIconified(WindowEvent e) {
    }

    @Override
    public final void windowDeiconified(WindowEvent e) {
    }

    @Override
    public final void windowActivated(WindowEvent e) {
    }

    @Override
    public final void windowDeactivated(WindowEvent e) {
    }
}
