/*
 * Titled panel with a slider from 1 to 12 between a slow label and a fast label, plus a label that
 * shows the current number. stateChanged keeps that label in step with the slider, including
 * changes made through setValue. Localized texts are loaded at construction and again on refresh;
 * the number label needs no bundle text.
 */
package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

public final class ControlAlgorithmPanel extends JPanel implements ChangeListener, Localizable {
    private JLabel fastLabel;
    private JLabel slowLabel;
    private JLabel valueLabel;
    private JSlider slider;
    private ResourceBundle bundle;
    
    ControlAlgorithmPanel(ActionListener listener) {
        Localization.getInstance().register(this);
        setLayout(new GridBagLayout());
        slider = new JSlider();
        slider.setMaximum(12);
        slider.setMinimum(1);
        slider.setMajorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setFocusable(false);
        slider.setPreferredSize(new Dimension(100, 30));
        // The default is 3. It is set before the listener is added, so the label is filled by the
        // explicit call further down.
        slider.setValue(3);
        slider.addChangeListener(this);
        fastLabel = new JLabel();
        slowLabel = new JLabel();
        valueLabel = new JLabel();
        valueLabel.setPreferredSize(new Dimension(60, 14));
        valueLabel.setMinimumSize(new Dimension(60, 14));
        // 4 is the Swing constant for right alignment, which keeps the digits flush against the
        // right edge of the fixed 60-pixel width.
        valueLabel.setHorizontalAlignment(4);
        refreshTexts();
        updateValueLabel();
        // Slow goes on the left and fast on the right, so larger slider values sit toward the fast
        // end.
        add(slowLabel, createConstraints(0, 0));
        add(slider, createConstraints(1, 0));
        add(fastLabel, createConstraints(2, 0));
        add(valueLabel, createConstraints(3, 0));
    }
    
    private void refreshTexts() {
        bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(bundle.getString("controlAlgorithm")));
        fastLabel.setText(bundle.getString("fastAlgorithm"));
        slowLabel.setText(bundle.getString("slowAlgorithm"));
    }
    
    private static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 2, 5, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }

    @Override
    public final void refresh() {
        refreshTexts();
    }
    
    /**
     * This returns the raw slider position, from 1 to 12.
     */
    public final int getValue() {
        return this.slider.getValue();
    }

    private void updateValueLabel() {
        this.valueLabel.setText("" + this.slider.getValue());
    }
    
    @Override
    public final void stateChanged(ChangeEvent changeEvent) {
        // Each slider move, whether by the user or by setValue, rewrites the number label.
        updateValueLabel();
    }
    
    public final void setValue(int value) {
        this.slider.setValue(value);
    }
}
