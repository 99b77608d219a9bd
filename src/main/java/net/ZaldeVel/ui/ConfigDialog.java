/*
 * Shows a modal, always-on-top dialog that gathers rope, object and heliport settings from three
 * panels and writes them back to ConfigSettings in actionPerformed. The panels are filled from
 * ConfigSettings in the constructor. The answer is kept in accepted and read through isActive:
 * true after the start button, false after the stop button or after closing the window. The dialog
 * registers with Localization, and refresh reloads its title and button labels.
 */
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

import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.model.physics.RigidBody;
import net.ZaldeVel.app.GameContext;

public final class ConfigDialog extends JDialog implements ActionListener, WindowListener, Localizable
{
    BasketSlotPanel optionsPanel;
    ConfigPanel     objectPanel;
    RopeHeliportPanel   heliportPanel;
    private TrainingButtonPanel buttonPanel;

    /**
     * True only after the start button; the stop button and windowClosed set it back to false.
     */
    private boolean        accepted = false;
    
    private ResourceBundle bundle;

    public ConfigDialog(Frame owner, GameContext context, String[] balloonNames)
    {
        super(owner);
        
        // A dialog which listens itself for language changes.
        Localization.getInstance().register(this);
        
        // As a modal dialog, setVisible(true) blocks the caller until actionPerformed hides it or
        // the window is closed.
        setModal(true);
        setAlwaysOnTop(true);
        // Closing with X disposes the dialog, so windowClosed clears the answer.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(this);

        getContentPane().setLayout(new GridBagLayout());

        // Main panel.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        // Create the subpanels.
        optionsPanel = new BasketSlotPanel(true, balloonNames);
        objectPanel = new ConfigPanel(4, true);
        heliportPanel = new RopeHeliportPanel();
        // The button panel's resumable state comes from whether ROPE input is active; loadSettings
        // sets it again on every refresh.
        buttonPanel = new TrainingButtonPanel(this, InputState.getInstance().isActive(InputState.ROPE));

        // Add the subpanels.
        mainPanel.add(optionsPanel, gridConstraints(0, 0, GridBagConstraints.BOTH));
        mainPanel.add(objectPanel, gridConstraints(0, 1, GridBagConstraints.BOTH));
        mainPanel.add(heliportPanel, gridConstraints(0, 2, GridBagConstraints.BOTH));
        mainPanel.add(buttonPanel, gridConstraints(0, 3, GridBagConstraints.BOTH));
        // The four panels stack in rows 0 to 3 of mainPanel, which sits alone in the content pane
        // and fills only horizontally.
        add(mainPanel, gridConstraints(0, 0, GridBagConstraints.HORIZONTAL));

        // Load the texts.
        loadSettings(null);

        // Set the default button.
        getRootPane().setDefaultButton(buttonPanel.startButton);

        // Centres on screen from the preferred size, overriding the setLocationRelativeTo call
        // before it: a 1920 by 1080 screen and a 400 by 600 dialog give (760, 240).
        final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocationRelativeTo(null);
        setLocation((int) (d.getWidth() / 2d - getPreferredSize().width / 2), (int) (d.getHeight() / 2d - getPreferredSize().height / 2));
        
        // Saved indices are restored after loadSettings, and pack comes last so the size fits the
        // final panel contents.
        optionsPanel.setGroundIndex(ConfigSettings.getInstance().getRopeSurface());
        optionsPanel.setAttachIndex(ConfigSettings.getInstance().getRopeSlot());
        optionsPanel.setLengthIndex(ConfigSettings.getInstance().getRopeLength());
        optionsPanel.setSegmentMode(ConfigSettings.getInstance().getRopeSegmentMode());
        
        objectPanel.setCountIndex(ConfigSettings.getInstance().getRopeObjectCountIndex());
        objectPanel.setObjectIndex(ConfigSettings.getInstance().getRopeObjectIndex());
        objectPanel.setAreaIndex(ConfigSettings.getInstance().getRopeAreaIndex());
        
        heliportPanel.setCountIndex(ConfigSettings.getInstance().getHeliportCount());
        heliportPanel.setSpreadIndex(ConfigSettings.getInstance().getHeliportSpreadIndex());
        heliportPanel.setPadSizeIndex(ConfigSettings.getInstance().getHeliportPadSize());
        
        pack();
    }
    
    /**
     * Load the dialog texts.
     */
    protected final void loadSettings(RigidBody body)
    {
        // Set the proper texts.
        bundle = Localization.getInstance().getBundle();

        setTitle(bundle.getString("ropeConfiguration"));
        
        // Both calls in this class pass null, so a refresh also clears whatever body optionsPanel
        // held.
        optionsPanel.setBody(body);

        buttonPanel.setResumable(InputState.getInstance().isActive(InputState.ROPE));
        buttonPanel.refreshLabels();
    }

    /**
     * Creates a GridBagConstraints for the panels.
     */
    private static GridBagConstraints gridConstraints(int col, int row, int type)
    {
        GridBagConstraints c = new GridBagConstraints();
        // gridx is always 0 whatever col is passed, so the row alone places a cell.
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 2, 5, 2);
        c.fill = type;
        return c;
    }

    @Override
    public final void windowOpened(WindowEvent windowEvent)
    {
        
    }

    @Override
    public final void windowClosing(WindowEvent windowEvent)
    {
        
    }

    @Override
    public final void windowClosed(WindowEvent windowEvent)
    {
        // Fires after a dispose, which closing the window triggers; setVisible(false) in
        // actionPerformed only hides the dialog, so the start button's answer survives.
        accepted = false;
    }

    @Override
    public final void windowIconified(WindowEvent windowEvent)
    {
        
    }

    @Override
    public final void windowDeiconified(WindowEvent windowEvent)
    {
        
    }

    @Override
    public final void windowActivated(WindowEvent windowEvent)
    {
    }

    @Override
    public final void windowDeactivated(WindowEvent windowEvent)
    {
    }

    /**
     * The start and stop button listener method.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The settings are saved for any source, so the stop button also stores the panel values.
        ConfigSettings.getInstance().setRopeSurface(optionsPanel.getGroundIndex());
        ConfigSettings.getInstance().setRopeSlot(optionsPanel.getAttachIndex());
        ConfigSettings.getInstance().setRopeLength(optionsPanel.getLengthIndex());
        ConfigSettings.getInstance().setRopeSegmentMode(optionsPanel.getSegmentMode());
        
        ConfigSettings.getInstance().setRopeObjectCountIndex(objectPanel.getCountIndex());
        ConfigSettings.getInstance().setRopeObjectIndex(objectPanel.getObjectIndex());
        ConfigSettings.getInstance().setRopeAreaIndex(objectPanel.getAreaIndex());
        
        ConfigSettings.getInstance().setHeliportCount(heliportPanel.getCountIndex());
        ConfigSettings.getInstance().setHeliportSpreadIndex(heliportPanel.getSpreadIndex());
        ConfigSettings.getInstance().setHeliportPadSize(heliportPanel.getPadSizeIndex());
        
        // A source that is neither button leaves accepted unchanged.
        if (e.getSource() == buttonPanel.startButton)
        {
            accepted = true;
        }
        else if (e.getSource() == buttonPanel.stopButton)
        {
            // Reset accepted to false.
            accepted = false;
        }
        
        setVisible(false);
    }

    @Override
    public final boolean isActive()
    {
        // Overrides Window.isActive, so on this dialog the call reports the start-button answer
        // instead of whether the window is the active one.
        return accepted;
    }

    /**
     * Load the dialog texts.
     */
    @Override
    public final void refresh()
    {
        loadSettings(null);
    }
}
