/*
 * Modal, always-on-top dialog for basket settings, made of three option panels and a button panel
 * stacked in one column. The constructor builds the panels and then fills them from
 * ConfigSettings. actionPerformed writes every panel value back to ConfigSettings and hides the
 * dialog. Callers read the outcome through isActive, which is true only when the start button was
 * the last one used. Texts come from the Localization bundle, loaded in loadBasket and reloaded by
 * refresh.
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
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.model.physics.RigidBody;

public final class BasketConfigDialog extends JDialog implements ActionListener, WindowListener, Localizable {
    BasketSlotPanel basketPanel;
    ConfigPanel countPanel;
    BasketDetailsPanel detailsPanel;
    private TrainingButtonPanel actionPanel;
    /**
     * Answer that isActive returns; it starts false, so a dialog that was never confirmed reads as
     * not started.
     */
    private boolean confirmed = false;
    private ResourceBundle bundle;
    private String[] ropeNames;


    
    public BasketConfigDialog(Frame frame, GameContext game, String[] ropeNames) {
        super(frame);
        Localization.getInstance().register(this);
        this.ropeNames = ropeNames;
        this.setModal(true);
        this.setAlwaysOnTop(true);
        // Closing with X disposes the dialog, so windowClosed clears the answer.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.addWindowListener(this);
        this.getContentPane().setLayout(new GridBagLayout());
        JPanel globalPanel = new JPanel();
        globalPanel.setLayout(new GridBagLayout());
        this.basketPanel = new BasketSlotPanel(true, this.ropeNames);
        this.countPanel = new ConfigPanel(2, false);
        this.detailsPanel = new BasketDetailsPanel();
        // Whether basket input is already active when the dialog is built; loadBasket checks this
        // again each time it runs, so the button panel follows later changes.
        boolean resumable = InputState.getInstance().isActive(InputState.BASKET);
        this.actionPanel = new TrainingButtonPanel(this, resumable);
        globalPanel.add(this.basketPanel, BasketConfigDialog.createConstraints(0, 0, GridBagConstraints.BOTH));
        globalPanel.add(this.countPanel, BasketConfigDialog.createConstraints(0, 1, GridBagConstraints.BOTH));
        globalPanel.add(this.detailsPanel, BasketConfigDialog.createConstraints(0, 2, GridBagConstraints.BOTH));
        globalPanel.add(this.actionPanel, BasketConfigDialog.createConstraints(0, 3, GridBagConstraints.BOTH));
        this.add(globalPanel, BasketConfigDialog.createConstraints(0, 0, GridBagConstraints.HORIZONTAL));
        // This must run after actionPanel exists, because it updates that panel's state and
        // labels; it passes null as the slot panel's body.
        this.loadBasket(null);
        // Pressing Enter anywhere in the dialog triggers the start button.
        this.getRootPane().setDefaultButton(this.actionPanel.startButton);
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocationRelativeTo(null);
        // This centers by preferred size and overrides the position set just above: with a
        // 1920-pixel-wide screen and a 400-pixel-wide dialog, x = 960 - 200 = 760.
        this.setLocation((int)(size.getWidth() / 2.0 - this.getPreferredSize().width / 2), (int)(size.getHeight() / 2.0 - this.getPreferredSize().height / 2));
        // Each panel is restored from the same nine ConfigSettings values that actionPerformed
        // stores.
        this.basketPanel.setAttachIndex(ConfigSettings.getInstance().getBasketAttachIndex());
        this.basketPanel.setLengthIndex(ConfigSettings.getInstance().getBasketLengthIndex());
        this.basketPanel.setGroundIndex(ConfigSettings.getInstance().getBasketGroundIndex());
        this.basketPanel.setSegmentMode(ConfigSettings.getInstance().getBasketSegmentMode());
        this.countPanel.setCountIndex(ConfigSettings.getInstance().getBasketCountIndex());
        this.countPanel.setObjectIndex(ConfigSettings.getInstance().getBasketObjectIndex());
        this.detailsPanel.setSizeIndex(ConfigSettings.getInstance().getBasketPostMode());
        this.detailsPanel.setCountIndex(ConfigSettings.getInstance().getBasketPostCountIndex());
        this.detailsPanel.setSpacingIndex(ConfigSettings.getInstance().getBasketPostSpacingIndex());
        // Packing last sizes the dialog to the panels after their values are restored.
        this.pack();
    }
    
    protected final void loadBasket(RigidBody basket) {
        this.bundle = Localization.getInstance().getBundle();
        this.setTitle(this.bundle.getString("basketConfiguration"));
        this.basketPanel.setBody(basket);
        this.actionPanel.setResumable(InputState.getInstance().isActive(InputState.BASKET));
        this.actionPanel.refreshLabels();
    }
    
    /**
     * Shared cell settings: left-aligned, 5-pixel vertical and 2-pixel horizontal insets, and the
     * fill the caller passes.
     */
    private static GridBagConstraints createConstraints(int x, int y, int fillWidth) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 2, 5, 2);
        c.fill = fillWidth;
        return c;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
    }

    @Override
    public final void windowClosing(WindowEvent e) {
    }

    @Override
    public final void windowClosed(WindowEvent e) {
        this.confirmed = false;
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

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Settings are saved whatever the event source is, so any button that ends the dialog
        // keeps the current choices.
        ConfigSettings.getInstance().setBasketAttachIndex(this.basketPanel.getAttachIndex());
        ConfigSettings.getInstance().setBasketLengthIndex(this.basketPanel.getLengthIndex());
        ConfigSettings.getInstance().setBasketGroundIndex(this.basketPanel.getGroundIndex());
        ConfigSettings.getInstance().setBasketSegmentMode(this.basketPanel.getSegmentMode());
        ConfigSettings.getInstance().setBasketCountIndex(this.countPanel.getCountIndex());
        ConfigSettings.getInstance().setBasketObjectIndex(this.countPanel.getObjectIndex());
        ConfigSettings.getInstance().setBasketPostMode(this.detailsPanel.getSizeIndex());
        ConfigSettings.getInstance().setBasketPostCountIndex(this.detailsPanel.getCountIndex());
        ConfigSettings.getInstance().setBasketPostSpacingIndex(this.detailsPanel.getSpacingIndex());
        // Only the start and stop buttons change the answer; any other source leaves the previous
        // value as it was.
        if (e.getSource() == this.actionPanel.startButton) {
            this.confirmed = true;
        } else if (e.getSource() == this.actionPanel.stopButton) {
            this.confirmed = false;
        }
        // Hiding does not dispose the dialog, so windowClosed does not fire here and the answer
        // set above is kept.
        this.setVisible(false);
    }

    @Override
    public final boolean isActive() {
        // This overrides the window's own active check so that it reports the dialog's answer.
        return this.confirmed;
    }

    @Override
    public final void refresh() {
        // This reloads the title and button labels and again passes null as the body.
        this.loadBasket(null);
    }
}
