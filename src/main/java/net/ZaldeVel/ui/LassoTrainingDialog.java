package net.ZaldeVel.ui;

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

import javax.swing.JDialog;
import javax.swing.JPanel;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.model.physics.RigidBody;

/**
 * Dialog for choosing lasso training settings
 */
public final class LassoTrainingDialog extends JDialog
    implements ActionListener, WindowListener, Localizable
{
    /** panel with training settings */
    BasketSlotPanel settingsPanel;

    /** panel with buttons */
    private TrainingButtonPanel buttonPanel;

    /** whether the start button closed the dialog */
    private boolean accepted;

    private ResourceBundle resources;

    private String[] choices;

    /**
     * Constructor
     *
     * @param parent window frame
     * @param session not used
     * @param choices passed to the settings panel
     */
    public LassoTrainingDialog(Frame parent, GameContext session, String[] choices)
    {
        super(parent);

        this.choices = choices;
        accepted = false;

        // Registers this dialog so that refresh is called after a language change.
        Localization.getInstance().register(this);

        // Modal, so setVisible(true) blocks the caller until actionPerformed hides the dialog;
        // isActive is read after that.
        setModal(true);
        setAlwaysOnTop(true);
        // Closing with X disposes the dialog, so windowClosed clears the answer.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(this);

        getContentPane().setLayout(new GridBagLayout());

        JPanel contentsPanel = new JPanel();
        contentsPanel.setLayout(new GridBagLayout());

        settingsPanel = new BasketSlotPanel(false, choices);
        // The button panel starts in the state lasso training mode has at construction;
        // loadTraining brings it up to date later.
        buttonPanel = new TrainingButtonPanel(this, InputState.getInstance().isActive(InputState.LASSO));

        // -----------------------------------------------------------

        contentsPanel.add(settingsPanel, cellConstraints(0, 0, GridBagConstraints.BOTH));
        contentsPanel.add(buttonPanel, cellConstraints(0, 1, GridBagConstraints.BOTH));

        getContentPane().add(contentsPanel, cellConstraints(0, 0, GridBagConstraints.HORIZONTAL));

        // Sets the title and button labels and hands a null body to the settings panel;
        // refresh repeats exactly this call.
        loadTraining((RigidBody) null);

        // Enter presses the start button, which accepts the dialog.
        getRootPane().setDefaultButton(buttonPanel.startButton);

        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

        setLocationRelativeTo(null);
        // Centres on the screen from the preferred size, replacing the position set just above.
        // Example: a 1920x1080 screen and a 400x300 dialog give (760, 390).
        setLocation((int) (screenDimension.getWidth() / 2 -
                           (this.getPreferredSize().width / 2)),
                    (int) (screenDimension.getHeight() / 2 -
                           (this.getPreferredSize().height / 2)));

        // load the config parameters
        settingsPanel.setAttachIndex(ConfigSettings.getInstance().getLassoAttachIndex());
        // Stored settings are applied only after the panel exists.
        settingsPanel.setLengthIndex(ConfigSettings.getInstance().getLassoLengthIndex());
        settingsPanel.setSegmentMode(ConfigSettings.getInstance().getLassoSegmentMode());

        pack();
    }

    /**
     * Loads localized texts and passes the given body to the settings panel.
     *
     * @param body passed to the settings panel, may be <code>null</code>
     */
    protected final void loadTraining(RigidBody body)
    {
        // Fetched again on each call, so a language change takes effect.
        resources = Localization.getInstance().getBundle();
        setTitle(resources.getString("lassoTraining"));

        settingsPanel.setBody(body);
        // Re-read every time, so the buttons follow the current mode rather than the one at
        // construction.
        buttonPanel.setResumable(InputState.getInstance().isActive(InputState.LASSO));
        buttonPanel.refreshLabels();
    }

    /**
     * Constructs a {@code GridBagConstraints} object for the given cell address
     * using fixed settings.
     *
     * @param x   column of table cell, not used
     * @param y   row of table cell
     * @param fill how to fill cell
     *
     * @return a <code>GridBagConstraints</code> object
     */
    private static GridBagConstraints cellConstraints(int x, int y, int fill)
    {
        GridBagConstraints cellConstraints  = new GridBagConstraints();

        // Every cell goes in column 0, so components stack vertically in order of y.
        cellConstraints.gridx      = 0;
        cellConstraints.gridy      = y;
        cellConstraints.anchor     = GridBagConstraints.LINE_START;
        cellConstraints.insets     = new Insets(5, 2, 5, 2);
        cellConstraints.fill       = fill;

        return cellConstraints;
    }

    /**
     * Dummy
     * @param e not used
     */
    @Override
    public final void windowOpened(WindowEvent e)
    {
    }

    /**
     * Dummy
     * @param e not used
     */
    @Override
    public final void windowClosing(WindowEvent e)
    {
    }

    /**
     * Clears the accepted state.
     * @param e not used
     */
    @Override
    public final void windowClosed(WindowEvent e)
    {
        accepted = false;
    }

    /**
     * Dummy
     * @param e not used
     */
    @Override
    public final void windowIconified(WindowEvent e)
    {
    }

    /**
     * Dummy
     * @param e not used
     */
    @Override
    public final void windowDeiconified(WindowEvent e)
    {
    }

    /**
     * Dummy
     * @param e not used
     */
    @Override
    public final void windowActivated(WindowEvent e)
    {
    }

    /**
     * Dummy
     * @param e not used
     */
    @Override
    public final void windowDeactivated(WindowEvent e)
    {
    }

    /**
     * Stores the settings and hides the dialog; the start button accepts.
     * @param e event descriptor, not <code>null</code>
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // store the chosen settings
        ConfigSettings.getInstance().setLassoAttachIndex(settingsPanel.getAttachIndex());
        ConfigSettings.getInstance().setLassoLengthIndex(settingsPanel.getLengthIndex());
        ConfigSettings.getInstance().setLassoSegmentMode(settingsPanel.getSegmentMode());

        // The settings are stored whichever button fired. Only start sets accepted, stop clears
        // it, and any other source leaves it unchanged.
        if (e.getSource() == buttonPanel.startButton) {
            accepted = true;
        } else if (e.getSource() == buttonPanel.stopButton) {
            accepted = false;
        }

        // Hiding, rather than disposing, keeps the dialog for reuse and releases the blocked modal
        // setVisible(true) call.
        setVisible(false);
    }

    /**
     * @return true if user has started this training mode, false if cancelled
     */
    @Override
    public final boolean isActive()
    {
        // Meaningful once the modal setVisible(true) has returned.
        return accepted;
    }

    /**
     * Refresh titles and labels after language change.
     */
    @Override
    public final void refresh()
    {
        loadTraining((RigidBody) null);
    }
}
