/*
 * Shows a modal, always-on-top dialog that sets height and orientation levels for the REACTION
 * training and offers start or stop. The levels come from ConfigSettings when it is built and are
 * written back on either button; the button pressed decides what isActive() answers once the
 * dialog hides. As a Localizable, refresh() reloads the title and button labels from the current
 * bundle.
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

/**
 * Okno usawien czasu reakcji dla lotów
 */
public final class TrainingConfigDialog extends JDialog implements ActionListener,
    WindowListener, Localizable {

  RotorDetailsPanel configPanel;
  private TrainingButtonPanel buttonPanel;
  private boolean confirmed = false;
  private ResourceBundle bundle;

  public TrainingConfigDialog(final Frame parentFrame, final GameContext world) {
    super(parentFrame);
    Localization.getInstance().register(this);
    setModal(true);
    setAlwaysOnTop(true);
    // Closing with X disposes the dialog, so windowClosed clears the answer.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(this);

    getContentPane().setLayout(new GridBagLayout());
        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
    configPanel = new RotorDetailsPanel();
    
    // The second argument tells the button panel whether the REACTION input state is already
    // active.
    buttonPanel = new TrainingButtonPanel(this,
            InputState.getInstance().isActive(InputState.REACTION));
        panel.add(configPanel, constraintAt(0, 0, GridBagConstraints.BOTH));
    panel.add(buttonPanel, constraintAt(0, 1, GridBagConstraints.BOTH));
    add(panel, constraintAt(0, 0, GridBagConstraints.HORIZONTAL));
    reload();

    
    // Enter in the dialog presses the start button.
    getRootPane().setDefaultButton(buttonPanel.startButton);

    final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setLocationRelativeTo(null);
    // Centers the dialog on the screen from its preferred size; this replaces the position set
    // just before.
    setLocation( (int) (screen.getWidth() / 2 - getPreferredSize().width / 2), (int) (screen.getHeight() / 2 - getPreferredSize().height / 2));
    configPanel.setHeightLevel(ConfigSettings.getInstance().getHeightLevel());
    configPanel.setOrientationLevel(ConfigSettings.getInstance().getOrientationLevel());
    pack();
  }

  protected final void reload() {
    bundle = Localization.getInstance().getBundle();
    setTitle(bundle.getString("reactionTrainingConfiguraation"));
    buttonPanel.setResumable(InputState.getInstance().isActive(InputState.REACTION));
    buttonPanel.refreshLabels();
  }

  /**
   * gridx is always 0, so only y and fill place a cell; insets are 5 above and below and 2 at the
   * sides.
   */
  private static GridBagConstraints constraintAt(final int x, final int y, final int fill) {
    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = y;
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.insets = new Insets(5, 2, 5, 2);
    gbc.fill = fill;

    return gbc;
  }

  @Override
  public final void windowOpened(final WindowEvent e) {
  }

  @Override
  public final void windowClosing(final WindowEvent e) {
  }

  @Override
  public final void windowClosed(final WindowEvent e) {
    // Fires only on dispose; hiding in actionPerformed does not close the window, so that answer
    // stands.
    confirmed = false;
  }

  @Override
  public final void windowIconified(final WindowEvent e) {
  }

  @Override
  public final void windowDeiconified(final WindowEvent e) {
  }

  @Override
  public final void windowActivated(final WindowEvent e) {
  }

  @Override
  public final void windowDeactivated(final WindowEvent e) {
  }

  @Override
  public final void actionPerformed(final ActionEvent event) {
    // Both levels are saved for every button, including stop.
    ConfigSettings.getInstance().setHeightLevel(configPanel.getHeightLevel());
    ConfigSettings.getInstance().setOrientationLevel(configPanel.getOrientationLevel());
    if (event.getSource() == buttonPanel.startButton) {
      confirmed = true;
    }
    else if (event.getSource() == buttonPanel.stopButton) {
      confirmed = false;
    }

    // Hiding ends the modal setVisible(true) call of whoever opened the dialog; a source other
    // than the two buttons leaves confirmed unchanged.
    setVisible(false);
  }

  @Override
  public final boolean isActive() {
    // True only after start was pressed and the dialog then hidden, not disposed.
    return confirmed;
  }

  @Override
  public final void refresh() {
    reload();
  }
}
