/*
 * Runs a background loop that shows one live axis of an input device. The constructor starts the
 * thread itself. Every 10 ms until stop is called, the loop reads the component picked by the
 * current AxisCurve and passes it through AxisMath.compute with the curve's min, max and center.
 * It negates the result when the invert check box is ticked, then writes it, scaled by 100, into
 * the progress bar and the label. setMapping may swap the curve while the loop runs; the next
 * iteration reads the new one.
 */
package net.ZaldeVel.joystick.gui;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import net.ZaldeVel.input.InputDevice;
import net.ZaldeVel.input.AxisMath;
import net.java.games.input.Component;

final class AxisMonitorThread extends Thread {
    private int delay;
    /**
     * Volatile so that a stop requested from another thread is seen by the loop.
     */
    private volatile boolean stopped;
    private JLabel valueLabel;
    private InputDevice device;
    private JProgressBar progressBar;
    private JCheckBox invertCheckBox;
    private AxisCurve mapping;

    public AxisMonitorThread(InputDevice device, AxisCurve mapping, JProgressBar progressBar, JLabel valueLabel,
                             JCheckBox invertCheckBox, int unused) {
        this.device = device;
        this.mapping = mapping;
        this.progressBar = progressBar;
        this.valueLabel = valueLabel;
        this.invertCheckBox = invertCheckBox;
        delay = 10;
        stopped = false;
        progressBar.setMaximum(100);
        // The bar spans -100 to 100 because the loop shows the computed value times 100; for
        // example, 0.5 with invert ticked is shown as -50.
        progressBar.setMinimum(-100);
        // The thread is already running when the constructor returns, so callers must not call
        // start() again.
        start();
    }

    /**
     * The argument is not read: any call sets the flag, and the loop exits at its next check,
     * after at most one sleep.
     */
    public final void stop(boolean stop) {
        stopped = true;
    }

    public final void setMapping(AxisCurve mapping) {
        // The check box is set from the curve's own invert flag, and the loop reads the check box
        // on each pass.
        invertCheckBox.setSelected(mapping.isInverted());
        this.mapping = mapping;
    }

    public final AxisCurve getMapping() {
        return mapping;
    }

    @Override
    public final void run() {
        while (!stopped) {
            Component component = device.getComponent(mapping.getComponentIndex());
            float value = component.getPollData();
            float min = mapping.getMin();
            float max = mapping.getMax();
            float center = mapping.getCenter();
            float finalValue = AxisMath.compute(value, min, max, center)
                    * (invertCheckBox.isSelected() ? -1 : 1);
            // The int cast truncates toward zero, so 0.456 becomes 45 and -0.456 becomes -45.
            progressBar.setValue((int) (finalValue * 100));
            valueLabel.setText(new StringBuilder().append((int) (finalValue * 100)).toString());

            try {
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
