/*
 * Modal Swing dialog that edits helicopter and ambient sound settings: an on/off choice for each,
 * two volumes from 0 to 100 and a Doppler factor. The constructor builds the layout, fills the
 * controls from a new SoundSettings and shows the dialog. Because the dialog is modal, setVisible
 * blocks, so the constructor returns only after the dialog is closed. OK writes the controls back
 * through SoundSettings.update and asks the game to apply them, while Cancel and the window's
 * close button discard the edits.
 */
package net.ZaldeVel.audio.ui;

import java.awt.BorderLayout;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.settings.SoundSettings;
import net.ZaldeVel.locale.Localization;

public final class SoundConfigDialog extends JDialog implements ActionListener, WindowListener {
    private ResourceBundle bundle;
    private JButton cancelButton;
    private JButton okButton;
    private JLabel volumeLabel;
    private JLabel dopplerLabel;
    private JLabel ambientVolumeLabel;
    private JTextField dopplerField;
    private JRadioButton soundOffButton;
    private JRadioButton soundOnButton;
    private JSlider volumeSlider;
    private JRadioButton ambientOffButton;
    private JRadioButton ambientOnButton;
    private JSlider ambientVolumeSlider;
    /**
     * Used only to apply the new settings after OK.
     */
    private GameContext game;
    /**
     * Created once the controls exist; it supplies the initial values and receives the edited ones
     * in applySettings.
     */
    private SoundSettings                                 soundSettings;

    public SoundConfigDialog(Frame frame, GameContext game) {
        super((Frame) null);
        this.game = game;
        bundle = Localization.getInstance().getBundle();
        this.setModal(true);
        // Keeps the dialog above other windows while it blocks.
        this.setAlwaysOnTop(true);
        this.setTitle(this.bundle.getString("soundConfiguration"));
        this.addWindowListener(this);
        this.soundOnButton = new JRadioButton();
        this.soundOffButton = new JRadioButton();
        this.ambientOnButton = new JRadioButton();
        this.ambientOffButton = new JRadioButton();
        this.volumeSlider = new JSlider();
        this.ambientVolumeSlider = new JSlider();
        this.volumeLabel = new JLabel();
        this.dopplerLabel = new JLabel();
        this.ambientVolumeLabel = new JLabel();
        this.cancelButton = new JButton();
        this.okButton = new JButton();
        this.dopplerField = new JTextField();
        this.getContentPane().setLayout(new BorderLayout());
        // The helicopter box nests an inner grid, with the on and off buttons in row 0 and the
        // Doppler label and field in row 2. This grid sits above the box's own volume label and
        // slider.
        JPanel helicopterPanel, groupPanel;
        (helicopterPanel = new JPanel()).setBorder(BorderFactory.createTitledBorder(this.bundle.getString("helicopterSound")));
        helicopterPanel.setLayout(new GridBagLayout());
        (groupPanel = new JPanel()).setLayout(new GridBagLayout());
        // panel is an alias for the same inner grid, so anything added through either name goes to
        // one container.
        JPanel panel = groupPanel;
        this.soundOnButton.setText(this.bundle.getString("soundOn"));
        this.soundOnButton.addActionListener(this);
        groupPanel.add(this.soundOnButton, createConstraints(0, 0));
        this.soundOffButton.setText(this.bundle.getString("soundOff"));
        this.soundOffButton.addActionListener(this);
        panel.add(this.soundOffButton, createConstraints(1, 0));
        this.dopplerLabel.setText(this.bundle.getString("dopplerFaktor"));
        panel.add(this.dopplerLabel, createConstraints(0, 2));
        this.dopplerField.setPreferredSize(new Dimension(60, 20));
        panel.add(this.dopplerField, createConstraints(1, 2));
        helicopterPanel.add(groupPanel, createConstraints(0, 0));
        this.volumeLabel.setText(this.bundle.getString("volume"));
        helicopterPanel.add(this.volumeLabel, createConstraints(0, 1));
        this.volumeSlider.setMinimumSize(new Dimension(200, 25));
        this.volumeSlider.setPreferredSize(new Dimension(200, 25));
        // Volumes span 0 to 100; a stored value outside that range is clamped by the slider's
        // model when it is set below.
        this.volumeSlider.setMaximum(100);
        this.volumeSlider.setMinimum(0);
        helicopterPanel.add(this.volumeSlider, createConstraints(0, 2));
        (groupPanel = new JPanel()).setBorder(BorderFactory.createTitledBorder(this.bundle.getString("ambientSound")));
        // The ambient box reuses the two local variables for new panels and mirrors the helicopter
        // layout without a Doppler row.
        groupPanel.setLayout(new GridBagLayout());
        (panel = new JPanel()).setLayout(new GridBagLayout());
        this.ambientOnButton.setText(this.bundle.getString("soundOn"));
        this.ambientOnButton.addActionListener(this);
        panel.add(this.ambientOnButton, createConstraints(0, 0));
        this.ambientOffButton.setText(this.bundle.getString("soundOff"));
        this.ambientOffButton.addActionListener(this);
        panel.add(this.ambientOffButton, createConstraints(1, 0));
        groupPanel.add(panel, createConstraints(0, 0));
        this.ambientVolumeLabel.setText(this.bundle.getString("volume"));
        groupPanel.add(this.ambientVolumeLabel, createConstraints(0, 1));
        this.ambientVolumeSlider.setMinimumSize(new Dimension(200, 25));
        this.ambientVolumeSlider.setPreferredSize(new Dimension(200, 25));
        this.ambientVolumeSlider.setMaximum(100);
        this.ambientVolumeSlider.setMinimum(0);
        groupPanel.add(this.ambientVolumeSlider, createConstraints(0, 2));
        (panel = new JPanel(new GridBagLayout())).add(helicopterPanel, createConstraints(0, 0));
        // The helicopter box went into row 0 of the new centre panel just above; the ambient box
        // goes below it in row 1.
        panel.add(groupPanel, createConstraints(0, 1));
        this.getContentPane().add(panel, BorderLayout.CENTER);
        panel = new JPanel();
        this.okButton.setText(this.bundle.getString("buttonOK"));
        this.okButton.addActionListener(this);
        this.okButton.setMinimumSize(new Dimension(140, 23));
        this.okButton.setPreferredSize(new Dimension(140, 23));
        // OK and Cancel share a flow panel at the bottom, OK first, each 140 by 23 pixels.
        panel.add(this.okButton);
        this.getContentPane().add(panel, BorderLayout.SOUTH);
        this.cancelButton.setText(this.bundle.getString("buttonCancel"));
        this.cancelButton.addActionListener(this);
        this.cancelButton.setMinimumSize(new Dimension(140, 23));
        this.cancelButton.setPreferredSize(new Dimension(140, 23));
        panel.add(this.cancelButton);
        // Enter activates OK, so it applies the settings just like a click.
        this.getRootPane().setDefaultButton(this.okButton);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocationRelativeTo(null);
        // Centres the dialog from its preferred size, replacing the setLocationRelativeTo
        // placement. With a 1920x1080 screen and a 300x400 preferred size, the top-left corner
        // lands at (810, 340).
        this.setLocation((int) (screenSize.getWidth() / 2.0D - this.getPreferredSize().width / 2), (int) (screenSize.getHeight() / 2.0D - this.getPreferredSize().height / 2));
        soundSettings = new SoundSettings();
        // The radio buttons belong to no ButtonGroup. Exactly one button of each pair is selected
        // here, and actionPerformed keeps the pairs exclusive afterwards.
        if (this.soundSettings.isHelicopterSoundOn()) {
            this.soundOnButton.setSelected(true);
            this.soundOffButton.setSelected(false);
        } else {
            this.soundOnButton.setSelected(false);
            this.soundOffButton.setSelected(true);
        }

        if (this.soundSettings.isAmbientSoundOn()) {
            this.ambientOnButton.setSelected(true);
            this.ambientOffButton.setSelected(false);
        } else {
            this.ambientOnButton.setSelected(false);
            this.ambientOffButton.setSelected(true);
        }

        this.volumeSlider.setValue(this.soundSettings.getHelicopterVolume());
        this.ambientVolumeSlider.setValue(this.soundSettings.getAmbientVolume());
        // The float is shown as Java prints it, so 300 appears as 300.0.
        this.dopplerField.setText("" + this.soundSettings.getDopplerFactor());
        // pack sizes the dialog to its contents without moving it, and setVisible then blocks
        // until dispose.
        this.pack();
        this.setVisible(true);
    }

    private void applySettings() {
        // Fallback used when the field does not parse, so text such as abc or an empty field gives
        // 300. Anything Float.parseFloat accepts, such as 1e2 (100) or a negative number, is
        // passed on without checks.
        float dopplerFactor = 300.0F;

        try {
            dopplerFactor = Float.parseFloat(this.dopplerField.getText());
        } catch (Exception e) {
            System.out.println("Problems parsing doppler factor. Using " + dopplerFactor);
        }

        // Each on/off flag is read from its On button only, so a pair with both buttons cleared
        // counts as off. The game is told only after the settings object holds the new values.
        this.soundSettings.update(this.soundOnButton.isSelected(), this.volumeSlider.getValue(), this.ambientOnButton.isSelected(), this.ambientVolumeSlider.getValue(), dopplerFactor);
        this.game.applySoundSettings();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // OK applies and then closes; Cancel closes without writing anything.
        if (event.getSource() == this.okButton) {
            this.applySettings();
            this.dispose();
        } else if (event.getSource() == this.cancelButton) {
            this.dispose();
        } else if (event.getSource() instanceof JRadioButton) {
            // Selecting one button clears its partner. Clicking a button that is already selected
            // deselects it, since no ButtonGroup holds it, which can leave both buttons of a pair
            // cleared.
            if (event.getSource() == this.soundOffButton) {
                if (this.soundOffButton.isSelected()) {
                    this.soundOnButton.setSelected(false);
                }
            } else if (event.getSource() == this.soundOnButton) {
                if (this.soundOnButton.isSelected()) {
                    this.soundOffButton.setSelected(false);
                }
            } else if (event.getSource() == this.ambientOffButton) {
                if (this.ambientOffButton.isSelected()) {
                    this.ambientOnButton.setSelected(false);
                }
            } else if (event.getSource() == this.ambientOnButton) {
                if (this.ambientOnButton.isSelected()) {
                    this.ambientOffButton.setSelected(false);
                }
            }
        }
    }

    /**
     * Shared cell setup: filled horizontally and anchored at the line start, with 5 px above and
     * below and 2 px left and right.
     */
    private static GridBagConstraints createConstraints(int gridx, int gridy) {
        GridBagConstraints constraints;
        (constraints = new GridBagConstraints()).gridx = gridx;
        constraints.gridy = gridy;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.insets = new Insets(5, 2, 5, 2);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        return constraints;
    }

    @Override
    public final void windowOpened(WindowEvent event) {
        
    }

    /**
     * Closing from the title bar runs no code here. JDialog's default close operation just hides
     * the dialog, so edits are dropped as with Cancel.
     */
    @Override
    public final void windowClosing(WindowEvent event) {
        
    }

    @Override
    public final void windowClosed(WindowEvent event) {
        
    }

    @Override
    public final void windowIconified(WindowEvent event) {
        
    }

    @Override
    public final void windowDeiconified(WindowEvent event) {
        
    }

    @Override
    public final void windowActivated(WindowEvent event) {
        
    }

    @Override
    public final void windowDeactivated(WindowEvent event) {
        
    }
}
