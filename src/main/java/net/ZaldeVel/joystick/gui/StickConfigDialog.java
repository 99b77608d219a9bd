/*
 * Runs a modal four-step wizard that records, for each of four controls, which direction on a
 * drawing of two sticks it moves. Eight check boxes stand for the bottom, right, top and left ends
 * of the left stick (0 to 3) and of the right stick (4 to 7). Each click stores the box index for
 * the current step, disables that box and its opposite, and shows the next prompt; after the
 * fourth click, Finish is enabled. Finish turns each stored index into an axis number and invert
 * flag, writes them to sticks.xml in the settings directory, and then resets and updates
 * HudSticks.
 */
package net.ZaldeVel.joystick.gui;

import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.ZaldeVel.config.ConfigWriter;
import net.ZaldeVel.hud.HudSticks;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.locale.Localization;

public final class StickConfigDialog extends JDialog implements ActionListener, WindowListener {
    private ResourceBundle bundle = Localization.getInstance().getBundle();
    private JLabel headerLabel;
    private JLabel detailLabel;
    private JButton cancelButton;
    private JButton finishButton;
    private JCheckBox[] stickBoxes;
    /**
     * 0 to 3 while the wizard waits for that step's click; 4 once every step has a choice.
     */
    private int stepIndex;
    /**
     * selectedSticks[s] holds the box index chosen at step s, for s from 0 to 3.
     */
    private int[] selectedSticks = new int[4];

    public StickConfigDialog(Frame parent) {
        // The frame passed in is not used; the dialog is created with no owner.
        super((Frame) null);
        buildUi();
    }

    private void buildUi() {
        setModal(true);
        setAlwaysOnTop(true);
        getContentPane().setLayout(new GridBagLayout());

        // Header panel
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new GridBagLayout());
        // Both labels start with the same text, which is replaced by showStep at the end of
        // buildUi.
        headerLabel = new JLabel(bundle.getString("longStringStick"));
        headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        detailLabel = new JLabel(bundle.getString("longStringStick"));
        headerPanel.add(headerLabel, createConstraints(0, 0));
        headerPanel.add(detailLabel, createConstraints(0, 1));
        getContentPane().add(headerPanel, createConstraints(0, 0));

        // Checkboxes array
        stickBoxes = new JCheckBox[8];
        for (int i = 0; i < 8; i++)
            stickBoxes[i] = new JCheckBox();

        // Stick layout
        JPanel bodyPanel = new JPanel();
        JPanel leftPanel = new JPanel();
        leftPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("leftStick")));
        leftPanel.setLayout(new GridBagLayout());
        // Grid positions place box 0 at the bottom, 1 at the right, 2 at the top and 3 at the
        // left; boxes 4 to 7 follow the same pattern on the right stick.
        leftPanel.add(stickBoxes[0], createConstraints(1, 2));
        leftPanel.add(stickBoxes[1], createConstraints(2, 1));
        leftPanel.add(stickBoxes[2], createConstraints(1, 0));
        leftPanel.add(stickBoxes[3], createConstraints(0, 1));
        bodyPanel.add(leftPanel);

        JPanel rightPanel = new JPanel();
        rightPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("rightStick")));
        rightPanel.setLayout(new GridBagLayout());
        rightPanel.add(stickBoxes[4], createConstraints(1, 2));
        rightPanel.add(stickBoxes[5], createConstraints(2, 1));
        rightPanel.add(stickBoxes[6], createConstraints(1, 0));
        rightPanel.add(stickBoxes[7], createConstraints(0, 1));
        bodyPanel.add(rightPanel);
        getContentPane().add(bodyPanel, createConstraints(0, 1));

        for (int i = 0; i < 8; i++)
            stickBoxes[i].addActionListener(this);

        cancelButton = new JButton();
        cancelButton.addActionListener(this);
        finishButton = new JButton();
        finishButton.addActionListener(this);

        this.setTitle(bundle.getString("stickDisplayConfiguration"));
        addWindowListener(this);

        String fontName = headerLabel.getFont().getName();

        // The header font keeps the label's current font family but is bold at 11 points.
        Font headerFont = new Font(fontName, Font.BOLD, 11);
        headerLabel.setFont(headerFont);
        headerLabel.setText(bundle.getString("longStringStick"));

        detailLabel.setFont(headerFont);
        detailLabel.setText(bundle.getString("longStringStick"));

        JPanel buttonPanel = new JPanel();
        finishButton.setText(bundle.getString("buttonFinish"));
        finishButton.setPreferredSize(new Dimension(140, 23));
        // Finish stays disabled until showStep(4), so nothing can be saved before all four steps
        // have a choice.
        finishButton.setEnabled(false);
        buttonPanel.add(finishButton);

        cancelButton.setText(bundle.getString("buttonCancel"));
        cancelButton.setPreferredSize(new Dimension(140, 23));
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, createConstraints(0, 2));
        getRootPane().setDefaultButton(finishButton);

        Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocationRelativeTo(null);
        this.setLocation((int) (scr.getWidth() / 2.0D - this.getPreferredSize().width / 2),
                (int) (scr.getHeight() / 2.0D - this.getPreferredSize().height / 2));
        this.pack();
        stepIndex = 0;
        showStep(stepIndex);
    }

    private void showStep(int step) {
        // Step 0 sets both labels; steps 1 to 3 change only the detail line, so the header from
        // step 0 stays.
        switch (step) {
            case 0:
                headerLabel.setText(bundle.getString("checkTheStickPositionFor"));
                detailLabel.setText(bundle.getString("positiveCollectivePitch"));
                break;
            case 1:
                detailLabel.setText(bundle.getString("rollToTheRight"));
                break;
            case 2:
                detailLabel.setText(bundle.getString("minimalNick"));
                break;
            case 3:
                detailLabel.setText(bundle.getString("yawLeft"));
                break;
            case 4:
                // After the fourth choice no box can be clicked again.
                for (int i = 0; i < 8; i++) {
                    stickBoxes[i].setEnabled(false);
                }

                headerLabel.setText(bundle.getString("configurationFinished"));
                detailLabel.setText(bundle.getString("pressFinish"));
                finishButton.setEnabled(true);
                finishButton.requestFocus();
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean nextStep = false;

        if (e.getSource() == cancelButton) {
            this.dispose();
        } else if (e.getSource() == finishButton) {
            // The file path is the settings directory joined directly with "sticks.xml".
            ConfigWriter config = new ConfigWriter(Paths.getSettingsDir() + "sticks.xml", false);
            config.setStick0(getStickAxis(0), isStickInverted(0));
            config.setStick1(getStickAxis(1), isStickInverted(1));
            config.setStick2(getStickAxis(2), isStickInverted(2));
            config.setStick3(getStickAxis(3), isStickInverted(3));
            config.save();
            config.close();
            this.dispose();
            // The HUD is reset and updated only after the file has been saved and closed.
            HudSticks.reset();
            HudSticks.update();
            this.dispose();
        } else if (stepIndex < 4) {
            for (int i = 0; i < 8; i++) {
                if (e.getSource().equals(stickBoxes[i])) {
                    stickBoxes[i].setEnabled(false);
                    // The box's checked state is not read; any click on an enabled box counts as
                    // the choice for this step.
                    selectedSticks[stepIndex] = i;
                    nextStep = true;
                    // The opposite direction of the same axis can no longer be chosen
                    switch (i) {
                        case 0:
                        case 1:
                        case 4:
                        case 5:
                            stickBoxes[i + 2].setEnabled(false);
                            break;
                        case 2:
                        case 3:
                        case 6:
                        case 7:
                            stickBoxes[i - 2].setEnabled(false);
                    }
                    break;
                }
            }
        }

        if (nextStep) {
            this.stepIndex++;
            showStep(stepIndex);
        }
    }

    /**
     * Both ends of an axis give the same number: boxes 0 and 2 give 0, 1 and 3 give 1, 4 and 6
     * give 2, 5 and 7 give 3.
     */
    private int getStickAxis(int step) {
        switch (selectedSticks[step]) {
            case 0:
            case 2:
                return 0;
            case 1:
            case 3:
                return 1;
            case 4:
            case 6:
                return 2;
            case 5:
            case 7:
                return 3;
            default:
                System.out.println("Internal errer.");
                return -1;
        }
    }

    /**
     * Top and left ends (2, 3, 6, 7) mean inverted, and bottom and right ends mean not inverted.
     * For example, choosing box 2 at step 0 stores axis 0 as inverted.
     */
    private boolean isStickInverted(int step) {
        switch (selectedSticks[step]) {
            case 0:
            case 1:
                return false;
            case 2:
            case 3:
                return true;
            case 4:
            case 5:
                return false;
            case 6:
            case 7:
                return true;
            default:
                System.out.println("Internal error.");
                return false;
        }
    }

    private static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        // Weights of 1 let every cell share any extra space when the dialog is larger than its
        // packed size.
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.insets = new Insets(5, 2, 5, 2);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        return constraints;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Closing the window discards the choices, the same as Cancel.
        this.dispose();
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
