/*
 * Shows the camera control's current view angles and auto zoom settings, lets the user edit them,
 * and writes them back on OK. The constructor copies each value from the camera control into the
 * panels. actionPerformed parses the three angle fields; if any field holds no number, an error is
 * shown and the dialog stays open. Otherwise the angles and the auto zoom settings go to the
 * camera control and the dialog closes. Cancel closes it without changes.
 */
package net.ZaldeVel.settings;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.ZaldeVel.app.CameraControl;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.util.ErrorDialog;

/**
 * Modal dialog for the camera's view angles and auto zoom, shown by the caller. OK hands them to
 * the camera control, which saves them and applies them from the next frame.
 */
public final class CameraDialog extends JDialog implements ActionListener {
    private ResourceBundle resources = Localization.getInstance().getBundle();
    private ZoomViewAnglePanel anglePanel;
    private ZoomAutoZoomPanel autoZoomPanel;
    private JButton okButton;
    private JButton cancelButton;

    public CameraDialog(Frame parent, GameContext game) {
        super((Frame) null);
        setModal(true);
        setAlwaysOnTop(true);
        setTitle(resources.getString("menuCameraConfiguration"));
        getContentPane().setLayout(new GridBagLayout());

        CameraControl camera = CameraControl.getInstance();
        anglePanel = new ZoomViewAnglePanel();
        anglePanel.defaultAngleField.setText(Float.toString(camera.getDefaultAngle()));
        anglePanel.minAngleField.setText(Float.toString(camera.getMinAngle()));
        anglePanel.maxAngleField.setText(Float.toString(camera.getMaxAngle()));
        getContentPane().add(anglePanel, createConstraints(0, 0));

        autoZoomPanel = new ZoomAutoZoomPanel();
        autoZoomPanel.autoZoomBox.setSelected(camera.isAutoZoom());
        autoZoomPanel.factorSlider.setValue(zoomToSlider(camera.getAutoZoomFactor()));
        // The text comes from the slider's position rather than the camera's factor, so it shows
        // the rounded value that OK would store.
        autoZoomPanel.setFactorText(ZoomAutoZoomPanel.sliderToZoom(autoZoomPanel.factorSlider.getValue()));
        autoZoomPanel.setRefDistance(camera.getRefDistance());
        autoZoomPanel.innerCheck.setSelected(camera.isInner());
        getContentPane().add(autoZoomPanel, createConstraints(0, 1));

        JPanel buttonPanel = new JPanel();
        okButton = new JButton(resources.getString("buttonOK"));
        okButton.setPreferredSize(new Dimension(140, 23));
        okButton.addActionListener(this);
        cancelButton = new JButton(resources.getString("buttonCancel"));
        cancelButton.setPreferredSize(new Dimension(140, 23));
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, createConstraints(0, 2));
        // Enter anywhere in the dialog acts as OK.
        getRootPane().setDefaultButton(okButton);
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on the screen using its size after pack.
        setLocation((int) (screenSize.getWidth() / 2.0D - getPreferredSize().width / 2),
                (int) (screenSize.getHeight() / 2.0D - getPreferredSize().height / 2));
    }

    /** The slider position of a zoom factor, the inverse of ZoomAutoZoomPanel.sliderToZoom. */
    private static int zoomToSlider(float zoom) {
        // Two scales meet here. Factors below 0.095 map to positions 0 to 9 (0.05 gives 5), and
        // larger ones to 10 and up (0.5 gives round(14.0) = 14, 0.095 gives round(9.95) = 10).
        if (zoom < 0.095F) {
            return Math.round(zoom * 100.0F);
        }
        return Math.round(zoom * 10.0F + 9.0F);
    }

    /** The angle in the field, or null after telling the user it is no number. */
    private Float readAngle(JTextField field) {
        try {
            return Float.valueOf(field.getText().trim());
        } catch (NumberFormatException e) {
            // The message is a quote, the raw field text, then the localized text from the bundle.
            new ErrorDialog(this, "\"" + field.getText() + resources.getString("notValidAngle"));
            return null;
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            // All three fields are parsed before the check, so each invalid field reports its own
            // error dialog.
            Float defaultAngle = readAngle(anglePanel.defaultAngleField);
            Float minAngle = readAngle(anglePanel.minAngleField);
            Float maxAngle = readAngle(anglePanel.maxAngleField);
            if (defaultAngle == null || minAngle == null || maxAngle == null) {
                // Returning before dispose keeps the dialog open with the user's entries for
                // correction.
                return;
            }
            CameraControl camera = CameraControl.getInstance();
            camera.setViewAngles(defaultAngle, minAngle, maxAngle);
            // The factor is read back from the slider, so it keeps only the precision of a slider
            // step.
            camera.setAutoZoom(autoZoomPanel.autoZoomBox.isSelected(),
                    ZoomAutoZoomPanel.sliderToZoom(autoZoomPanel.factorSlider.getValue()),
                    autoZoomPanel.getRefDistance(), autoZoomPanel.innerCheck.isSelected());
        }
        // Reached by Cancel and by an OK whose angles all parsed.
        dispose();
    }

    /**
     * Every panel fills the width of its row, with rows stacked by gridy.
     */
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
