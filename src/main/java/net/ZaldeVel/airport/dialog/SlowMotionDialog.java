/*
 * Shows a modal slider that picks the simulation speed as a fraction of real time and keeps that
 * fraction for the caller. The constructor builds and centres the dialog; the caller then shows
 * it, which blocks until a button disposes it, and reads the factor afterwards. The slider's
 * listener keeps the percent label in step while it moves, and only the OK button writes the
 * slider's value back into the factor.
 */
package net.ZaldeVel.airport.dialog;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;

/**
 * Modal dialog for the simulation speed, 10% to 100% of real time in steps of 10%. The constructor
 * does not show it. getSlowMotionFactor gives the chosen factor after OK and the given one
 * otherwise.
 */
public final class SlowMotionDialog extends JDialog implements ActionListener, ChangeListener {
    private ResourceBundle bundle = Localization.getInstance().getBundle();
    /**
     * Fraction of real time from 0.1 to 1.0; it stays the constructor's value unless OK is
     * pressed, also when the window is closed by its frame.
     */
    private float factor;
    private JSlider slider;
    private JLabel valueLabel;
    private JButton okButton;
    private JButton cancelButton;

    public SlowMotionDialog(Frame parent, GameContext game, float factor) {
        super((Frame) null);
        this.factor = factor;
        setModal(true);
        setAlwaysOnTop(true);
        setTitle(bundle.getString("slowMotionMenu"));
        getContentPane().setLayout(new GridBagLayout());

        JPanel speedPanel = new JPanel(new GridBagLayout());
        speedPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("simulationSpeed")));
        // The factor has to lie within 0.1 to 1.0, as JSlider rejects a start value outside its
        // range; a factor of 0.5 starts the slider at 50.
        slider = new JSlider(10, 100, Math.round(factor * 100.0F));
        slider.setMajorTickSpacing(10);
        slider.setPaintTicks(true);
        slider.setSnapToTicks(true);
        slider.setPreferredSize(new Dimension(200, 40));
        slider.addChangeListener(this);
        valueLabel = new JLabel();
        valueLabel.setPreferredSize(new Dimension(50, 14));
        speedPanel.add(slider, createConstraints(0, 0));
        speedPanel.add(valueLabel, createConstraints(1, 0));
        getContentPane().add(speedPanel, createConstraints(0, 0));

        JPanel buttonPanel = new JPanel();
        okButton = new JButton(bundle.getString("buttonOK"));
        okButton.setPreferredSize(new Dimension(140, 23));
        okButton.addActionListener(this);
        cancelButton = new JButton(bundle.getString("buttonCancel"));
        cancelButton.setPreferredSize(new Dimension(140, 23));
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, createConstraints(0, 1));
        // Enter presses OK, so it keeps the slider's value.
        getRootPane().setDefaultButton(okButton);
        // Filled once here, because stateChanged only runs after the slider first moves.
        showValue();
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on the screen: a 1920 pixel wide screen and a 300 pixel wide dialog
        // give x = 960 - 150 = 810.
        setLocation((int) (screenSize.getWidth() / 2.0D - getPreferredSize().width / 2),
                (int) (screenSize.getHeight() / 2.0D - getPreferredSize().height / 2));
    }

    private void showValue() {
        valueLabel.setText(slider.getValue() + " %");
    }

    public float getSlowMotionFactor() {
        return factor;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        showValue();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            // A slider at 30 gives 0.3; Cancel leaves the factor as it was, and both buttons close
            // the dialog.
            factor = slider.getValue() / 100.0F;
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
