package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

/**
 * Modal dialog of the no-pitch training: the height the helicopter is held at and whether only
 * the height is held. Any button stores the choice in ConfigSettings and hides the dialog;
 * isActive tells whether Start (or Continue) closed it.
 */
public final class LengthDialog extends JDialog implements ActionListener, Localizable {

    NoPitchPanel lengthPanel;
    private TrainingButtonPanel buttonPanel;
    private boolean confirmed = false;

    public LengthDialog(Frame parent, GameContext game, float[] lengths) {
        super(parent);
        Localization.getInstance().register(this);
        setModal(true);
        setAlwaysOnTop(true);
        // closing with X disposes the dialog and counts as not started
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                confirmed = false;
            }
        });
        getContentPane().setLayout(new GridBagLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        lengthPanel = new NoPitchPanel(lengths);
        buttonPanel = new TrainingButtonPanel(this, InputState.getInstance().isActive(InputState.NO_PITCH));
        panel.add(lengthPanel, createConstraints(0, GridBagConstraints.BOTH));
        panel.add(buttonPanel, createConstraints(1, GridBagConstraints.BOTH));
        add(panel, createConstraints(0, GridBagConstraints.HORIZONTAL));
        updateTitle();
        getRootPane().setDefaultButton(buttonPanel.startButton);
        lengthPanel.setHeightIndex(ConfigSettings.getInstance().getLengthOptionIndex());
        lengthPanel.setOnlyHeight(ConfigSettings.getInstance().isLengthMirrored());
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((int) (screen.getWidth() / 2 - getWidth() / 2), (int) (screen.getHeight() / 2 - getHeight() / 2));
    }

    /** Sets the title and whether the buttons offer to continue the running training. */
    protected final void updateTitle() {
        setTitle(Localization.getInstance().getBundle().getString("noPitchTraining"));
        buttonPanel.setResumable(InputState.getInstance().isActive(InputState.NO_PITCH));
        buttonPanel.refreshLabels();
    }

    private static GridBagConstraints createConstraints(int y, int fill) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 2, 5, 2);
        c.fill = fill;
        return c;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ConfigSettings.getInstance().setLengthOptionIndex(lengthPanel.getHeightIndex());
        ConfigSettings.getInstance().setLengthMirrored(lengthPanel.isOnlyHeight());
        confirmed = event.getSource() == buttonPanel.startButton;
        setVisible(false);
    }

    /** Overrides Window.isActive: whether Start or Continue closed the dialog. */
    @Override
    public final boolean isActive() {
        return confirmed;
    }

    @Override
    public final void refresh() {
        updateTitle();
    }
}
