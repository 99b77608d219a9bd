/*
 * Asks the user which groups of imported settings to apply, using one checkbox per group plus a
 * save option, and records the answer for the caller. The constructor builds the panels, centres
 * the dialog on screen and makes it modal, so showing it blocks until OK, Cancel or the window's
 * close control ends it. OK copies every checkbox into a private flag and marks the dialog
 * confirmed. Cancel and closing leave it unconfirmed. The caller should check isConfirmed first
 * and read the getters only after that, because they hold false until OK is pressed.
 */
package net.ZaldeVel.ui2;

import java.awt.Dimension;
import java.awt.FlowLayout;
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

public final class SettingsImportDialog
  extends JDialog
  implements ActionListener, WindowListener
{
  private ResourceBundle bundle = net.ZaldeVel.locale.Localization.getInstance().getBundle();
  /**
   * The use and save flags are written only by the OK branch of actionPerformed, so they stay
   * false after Cancel or closing.
   */
  private boolean usePitch;
  private boolean useTS;
  private boolean useTSExpo;
  private boolean useTail;
  private boolean useTailExpo;
  /**
   * Set true only by OK; Cancel and windowClosing set it back to false.
   */
  private boolean saveSettings; private boolean confirmed;
  private JButton cancelButton;
  private JButton okButton;
  private JCheckBox pitchCheck;
  private JCheckBox tsCheck;
  private JCheckBox tsExpoCheck;
  private JCheckBox tailCheck;
  private JCheckBox tailExpoCheck;
  private JCheckBox saveCheck;
  private JLabel pitchLabel;
  private JLabel tsLabel;
  private JLabel tsExpoLabel;
  private JLabel tailLabel;
  private JLabel tailExpoLabel;
  private JLabel saveLabel;
  private JPanel settingsPanel;
  private JPanel savePanel;
  
  public SettingsImportDialog(Frame frame)
  {
    // No owner frame is passed to the dialog, so it is not tied to any parent window.
    super((Frame) null);
    getContentPane().setLayout(new GridBagLayout());
    
    this.settingsPanel = new JPanel();
    this.settingsPanel.setBorder(BorderFactory.createTitledBorder(this.bundle.getString("chooseSettings")));
    this.settingsPanel.setLayout(new GridBagLayout());
    
    this.pitchLabel = new JLabel(this.bundle.getString("usePitchSettings"));
    this.pitchLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.pitchCheck = new JCheckBox();
    this.pitchCheck.setHorizontalAlignment(SwingConstants.RIGHT);
    
    this.tsLabel = new JLabel(this.bundle.getString("useTSSettings"));
    this.tsLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.tsCheck = new JCheckBox();
    this.tsCheck.setHorizontalAlignment(SwingConstants.RIGHT);
    
    this.tsExpoLabel = new JLabel(this.bundle.getString("useTSExpo"));
    this.tsExpoLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.tsExpoCheck = new JCheckBox();
    this.tsExpoCheck.setHorizontalAlignment(SwingConstants.RIGHT);
    
    this.tailLabel = new JLabel(this.bundle.getString("useTailSettings"));
    this.tailLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.tailCheck = new JCheckBox();
    this.tailCheck.setHorizontalAlignment(SwingConstants.RIGHT);
    
    this.tailExpoLabel = new JLabel(this.bundle.getString("useTailExpo"));
    this.tailExpoLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.tailExpoCheck = new JCheckBox();
    this.tailExpoCheck.setHorizontalAlignment(SwingConstants.RIGHT);
    
    // Labels sit in column 0 and their checkboxes in column 1, one group per row from 0 to 4.
    this.settingsPanel.add(this.pitchLabel, gridConstraints(0, 0));
    this.settingsPanel.add(this.pitchCheck, gridConstraints(1, 0));
    this.settingsPanel.add(this.tsLabel, gridConstraints(0, 1));
    this.settingsPanel.add(this.tsCheck, gridConstraints(1, 1));
    this.settingsPanel.add(this.tsExpoLabel, gridConstraints(0, 2));
    this.settingsPanel.add(this.tsExpoCheck, gridConstraints(1, 2));
    this.settingsPanel.add(this.tailLabel, gridConstraints(0, 3));
    this.settingsPanel.add(this.tailCheck, gridConstraints(1, 3));
    this.settingsPanel.add(this.tailExpoLabel, gridConstraints(0, 4));
    this.settingsPanel.add(this.tailExpoCheck, gridConstraints(1, 4));
    
    // Cell (0,0) of the content pane holds the settings panel, (0,1) the save panel and (0,2) the
    // buttons, so they stack top to bottom.
    getContentPane().add(this.settingsPanel, gridConstraints(0, 0));
    
    this.savePanel = new JPanel();
    this.savePanel.setBorder(BorderFactory.createTitledBorder(this.bundle.getString("saveSettings")));
    this.savePanel.setLayout(new GridBagLayout());
    this.saveLabel = new JLabel(this.bundle.getString("saveSettingsText"));
    this.saveLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.saveCheck = new JCheckBox();
    this.saveCheck.setHorizontalAlignment(SwingConstants.RIGHT);
    // The box is disabled and set unselected below, so the user cannot tick it and OK records
    // saveSettings as false.
    this.saveCheck.setEnabled(false);
    this.savePanel.add(this.saveLabel, gridConstraints(0, 0));
    this.savePanel.add(this.saveCheck, gridConstraints(1, 0));
    
    getContentPane().add(this.savePanel, gridConstraints(0, 1));
    
    setTitle(this.bundle.getString("stabiImportConfiguration"));
    
    addWindowListener(this);
    
    this.cancelButton = new JButton();
    this.okButton = new JButton();
    this.okButton.setText(this.bundle.getString("buttonOK"));
    this.okButton.addActionListener(this);
    this.okButton.setMinimumSize(new Dimension(140, 23));
    this.okButton.setPreferredSize(new Dimension(140, 23));
    
    this.cancelButton.setText(this.bundle.getString("buttonCancel"));
    this.cancelButton.addActionListener(this);
    this.cancelButton.setMinimumSize(new Dimension(140, 23));
    this.cancelButton.setPreferredSize(new Dimension(140, 23));
    
    JPanel buttonPanel = new JPanel();
    ((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
    
    buttonPanel.add(this.okButton);
    buttonPanel.add(this.cancelButton);
    
    // JDialog.add passes the panel to the content pane, which places it in the same grid as the
    // other two panels.
    add(buttonPanel, gridConstraints(0, 2));
    
    // Pressing Enter anywhere in the dialog triggers OK.
    getRootPane().setDefaultButton(this.okButton);
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocationRelativeTo(null);
    // This centres the preferred size on the screen; for example, a 1920x1080 screen with a
    // 400x300 dialog gives (760, 390). It overrides setLocationRelativeTo.
    setLocation((int)(screenSize.getWidth() / 2.0D - getPreferredSize().width / 2), (int)(screenSize.getHeight() / 2.0D - getPreferredSize().height / 2));
    // Being modal, setVisible(true) blocks the caller until dispose or the close control hides the
    // dialog.
    setModal(true);
    setAlwaysOnTop(true);
    

    this.saveCheck.setSelected(false);
    

    // Every settings group starts selected, so pressing OK at once applies all five groups.
    this.pitchCheck.setSelected(true);
    this.tsCheck.setSelected(true);
    this.tsExpoCheck.setSelected(true);
    this.tailCheck.setSelected(true);
    this.tailExpoCheck.setSelected(true);
    
    pack();
  }
  
  /**
   * Returns a new constraints object for each call. Weight 1.0 on both axes spreads extra space
   * across cells, horizontal fill stretches each component to its cell width, and the insets give
   * 5 pixels above and below and 2 at each side.
   */
  private static GridBagConstraints gridConstraints(int gridx, int gridy)
  {
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = gridx;
    cons.gridy = gridy;
    cons.weightx = 1.0D;
    cons.weighty = 1.0D;
    cons.insets = new Insets(5, 2, 5, 2);
    cons.fill = GridBagConstraints.HORIZONTAL;
    return cons;
  }
  

  public final void actionPerformed(ActionEvent e)
  {
    // The source is compared by identity because both buttons share this listener.
    if (e.getSource() == this.okButton)
    {
      // The checkbox states are copied here so they can still be read after dispose.
      this.usePitch = this.pitchCheck.isSelected();
      this.useTS = this.tsCheck.isSelected();
      this.useTSExpo = this.tsExpoCheck.isSelected();
      this.useTail = this.tailCheck.isSelected();
      this.useTailExpo = this.tailExpoCheck.isSelected();
      this.saveSettings = this.saveCheck.isSelected();
      this.confirmed = true;
      dispose();
    }
    else if (e.getSource() == this.cancelButton)
    {
      // The flags keep their earlier values, so callers must check isConfirmed before reading
      // them.
      this.confirmed = false;
      dispose();
    }
  }
  
  public final boolean getUsePitch() {
    return this.usePitch;
  }
  
  public final boolean getUseTS() {
    return this.useTS;
  }
  
  public final boolean getUseTSExpo() {
    return this.useTSExpo;
  }
  
  public final boolean getUseTail() {
    return this.useTail;
  }
  
  public final boolean getUseTailExpo() {
    return this.useTailExpo;
  }
  

  public final boolean getSaveSettings() { return this.saveSettings; }
  

  /**
   * True only after OK was pressed, and it turns false again if the dialog is later cancelled or
   * closed.
   */
  public final boolean isConfirmed()
  {
    return this.confirmed;
  }
  

  public final void windowOpened(WindowEvent event) {}
  

  /**
   * Without disposing, the close control hides the dialog by JDialog's default, which also
   * releases the modal wait. This method only marks the result unconfirmed.
   */
  public final void windowClosing(WindowEvent event)
  {
    this.confirmed = false;
  }
  

  public final void windowClosed(WindowEvent event) {}
  

  public final void windowIconified(WindowEvent event) {}
  

  public final void windowDeiconified(WindowEvent event) {}
  
  public final void windowActivated(WindowEvent event) {}
  
  public final void windowDeactivated(WindowEvent event) {}
}
