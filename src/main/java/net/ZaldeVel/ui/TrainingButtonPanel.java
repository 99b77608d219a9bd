/*
 * Two buttons that share one ActionListener, so the listener has to tell the start and stop
 * buttons apart by event source. Their labels depend on the resumable flag: continue/stop when a
 * session can be resumed, start/close otherwise. setResumable only stores the flag. The labels
 * change on the next refreshLabels or refresh, which Localizable registration also routes through.
 */
package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

public final class TrainingButtonPanel extends JPanel
    implements Localizable {
    
    private ResourceBundle bundle;
    protected JButton stopButton;
    protected JButton startButton;
    private boolean resumable;

    /**
     * Sets the border and both button labels from the current bundle and the current resumable
     * flag.
     */
    public final void refreshLabels() {
        bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(
                bundle.getString("startStopTraining")));
        if (resumable) {
            startButton.setText(bundle.getString(
                    "continueTraining"));
            stopButton.setText(bundle.getString("stopTraining"));
        } else {
            startButton.setText(bundle.getString(
                    "startTraining"));
            stopButton.setText(bundle.getString("close"));
        }
    }

    TrainingButtonPanel(ActionListener listener, boolean canResume) {
        resumable = canResume;
        Localization.getInstance().register(this);

        setLayout(new GridBagLayout());

        stopButton = new JButton();
        startButton = new JButton();

        // Both buttons get the same minimum and preferred size, so a change of label does not
        // resize one without the other.
        stopButton.setMinimumSize(new Dimension(140,23));
        stopButton.setPreferredSize(new Dimension(140,23));
        stopButton.addActionListener(listener);
        
        startButton.setMinimumSize(new Dimension(140,23));
        startButton.setPreferredSize(new Dimension(140,23));
        startButton.addActionListener(listener);
        
        // Labels are set only after both buttons exist, because refreshLabels writes to both.
        refreshLabels();

        add(startButton, createConstraints(0, 0));
        add(stopButton, createConstraints(1, 0));
    }

    /**
     * The labels keep their old text until refreshLabels or refresh runs.
     */
    public final void setResumable(boolean canResume) {
        resumable = canResume;
    }

    @Override
    public final void refresh() {
        refreshLabels();
    }

    /**
     * The second parameter is ignored, and every cell is in row 0, so the buttons sit side by side
     * in the column given.
     */
    private static GridBagConstraints createConstraints(int gridX, int unused) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridX;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        Insets padding = new Insets(5, 2, 5, 2);
        gbc.insets = padding;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        return gbc;
    }
    
}
