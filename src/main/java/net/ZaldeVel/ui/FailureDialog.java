/*
 * Builds a dialog that edits per-failure settings held in the FailureSettings singleton: a ten-row
 * table (active flag, localized name, frequency, permanence) plus a global activation check box.
 * The constructor fills the table from FailureSettings through loadRows, and the frequency and
 * permanence columns are edited with combo boxes drawn from the same name arrays. OK reads each
 * row back and maps the displayed strings to indices with indexOf. It then writes those indices
 * and the check box to FailureSettings, marks them modified, disposes the dialog and notifies the
 * GameContext listener; Cancel and the title-bar close dispose without writing anything.
 */
package net.ZaldeVel.ui;

import java.awt.BorderLayout;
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

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.ZaldeVel.config.FailureSettings;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;

public final class FailureDialog extends JDialog
                                 implements ActionListener,
                                            WindowListener {

   private JButton okButton;
   private JButton cancelButton;
   private JTable failureTable;
   private JCheckBox activeCheckBox;
   private JLabel activeLabel;
   /**
    * Receives onFailuresChanged(true) once OK has written the new settings.
    */
   private GameContext listener;

   /**
    * Localized frequency choices; an entry's index is the recurrence value FailureSettings stores,
    * so both loadRows and the OK handler depend on this order.
    */
   private String[] frequencyNames;
   /**
    * Index 0 means permanent and index 1 temporary, matching the permanence == 0 test in the OK
    * handler.
    */
   private String[] permanenceNames;
   
   /**
    * Fixed row count used by both loadRows and the OK loop, so the two always cover the same rows
    * 0 to 9.
    */
   private int rowCount;

   public FailureDialog(Frame owner, GameContext listener) {
      super((Frame)null);

      // List names of each failure activation condition choice
      frequencyNames = new String[4];
      frequencyNames[0] = Localization.getInstance().getBundle().getString("immediately");
      frequencyNames[1] = Localization.getInstance().getBundle().getString("often");
      frequencyNames[2] = Localization.getInstance().getBundle().getString("frequently");
      frequencyNames[3] = Localization.getInstance().getBundle().getString("rarely");

      // List names of each failure permanence choice
      permanenceNames = new String[2];
      permanenceNames[0] = Localization.getInstance().getBundle().getString("permanently");
      permanenceNames[1] = Localization.getInstance().getBundle().getString("temporary");

      FailureSettings fs = FailureSettings.getInstance();

      rowCount = 10;
      this.listener = listener;

      // Construct table
      failureTable = new JTable(new FailureTableModel(this));
      // The four columns hold the active flag, the failure name, the frequency and the permanence,
      // in the order loadRows fills them.
      failureTable.getColumnModel().getColumn(0).setPreferredWidth(60);
      failureTable.getColumnModel().getColumn(1).setPreferredWidth(200);
      failureTable.getColumnModel().getColumn(2).setPreferredWidth(100);
      failureTable.getColumnModel().getColumn(3).setPreferredWidth(100);

      // Drop down component based on cells
      JComboBox comboBox = new JComboBox(frequencyNames);

      // Editing a frequency cell offers only frequencyNames entries, so indexOf in the OK handler
      // finds a match for every value the user can pick.
      failureTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(comboBox));

      // A second combo box is built because each DefaultCellEditor needs its own editor component.
      comboBox = new JComboBox(permanenceNames);
      failureTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(comboBox));

      // Load rows in table
      loadRows();

      // Table panel
      JPanel panel = new JPanel();
      panel.setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("failureSelection")));
      panel.setLayout(new BorderLayout());
      // The table is not inside a JScrollPane, which would show the header by itself, so the
      // header is added explicitly above the table.
      panel.add(failureTable.getTableHeader(), BorderLayout.PAGE_START);
      panel.add(failureTable, BorderLayout.CENTER);

      // Activation checkbox panel
      JPanel activationPanel = new JPanel();
      activationPanel.setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("failureActivation")));
      activationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      activeCheckBox = new JCheckBox();
      // Reflects the global enable flag, which is written back through setEnabled only when OK is
      // pressed.
      activeCheckBox.setSelected(fs.isEnabled());
      activeLabel = new JLabel(Localization.getInstance().getBundle().getString("failureActive"));
      activationPanel.add(activeCheckBox);
      activationPanel.add(activeLabel);

      // Buttons
      okButton = new JButton(Localization.getInstance().getBundle().getString("buttonOK"));
      okButton.setMinimumSize(new Dimension(140, 23));
      okButton.setPreferredSize(new Dimension(140, 23));
      okButton.addActionListener(this);

      cancelButton = new JButton(Localization.getInstance().getBundle().getString("buttonCancel"));
      cancelButton.setMinimumSize(new Dimension(140, 23));
      cancelButton.setPreferredSize(new Dimension(140, 23));
      cancelButton.addActionListener(this);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);

      // Dialog window
      getContentPane().setLayout(new GridBagLayout());
      getContentPane().add(panel, gridConstraints(0, 0));
      getContentPane().add(activationPanel, gridConstraints(0, 1));
      getContentPane().add(buttonPanel, gridConstraints(0 , 2));

      setTitle(Localization.getInstance().getBundle().getString("failureWindow"));
      addWindowListener(this);

      // Center dialog
      setLocationRelativeTo(null);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension dimension = toolkit.getScreenSize();
      // Centres the dialog on the screen using its preferred size, taken before pack; e.g. a
      // 1920x1080 screen and a 500x400 preferred size give the location (710, 340).
      setLocation((int) (dimension.getWidth() / 2 - (getPreferredSize().width / 2)),
                  (int) (dimension.getHeight() / 2 - (getPreferredSize().height / 2)));
      pack();

   } // constructor

   
   /**
    * Fills the table rows from the failure settings.
    */
   private void loadRows() {
      
      // Each row's name key is "f" plus the failure's code (0 to 9, which getFailureCode
      // returns), e.g. code 3 gives "f3". getRecurrence must return 0 to 3, or the frequencyNames
      // lookup throws ArrayIndexOutOfBoundsException.
      FailureSettings fs = FailureSettings.getInstance();
      
      for (int i = 0; i < rowCount; i++) {
         
         // Activate row
         if (fs.isFailureActive(i))
             failureTable.setValueAt(Boolean.TRUE, i, 0);
         else
            failureTable.setValueAt(Boolean.FALSE, i, 0);

         // Failure name
         failureTable.setValueAt(Localization.getInstance().getBundle().getString("f" + fs.getFailureCode(i)), i, 1);

         // Frequency
         failureTable.setValueAt(frequencyNames[fs.getRecurrence(i)], i, 2);

         // Permanence
         if (fs.isPermanent(i))
            failureTable.setValueAt(permanenceNames[0], i, 3);
         else
            failureTable.setValueAt(permanenceNames[1], i, 3);
      }
   } // loadRows
   
   
   @Override
   public final void actionPerformed(ActionEvent e) {

      if (e.getSource() == okButton) {       
         
         for (int i = 0; i < rowCount; i++) {
            // The unboxing cast relies on loadRows having put a Boolean in column 0 of every row.
            boolean active = (Boolean)failureTable.getValueAt(i, 0);
            // Converts the displayed text back to the index loadRows used; e.g. the second
            // frequencyNames entry gives 1.
            int frequency = indexOf((String)failureTable.getValueAt(i, 2), frequencyNames);
            int permanence = indexOf((String)failureTable.getValueAt(i, 3), permanenceNames);

            // permanence == 0 turns the permanent choice into true and the temporary choice into
            // false.
            FailureSettings.getInstance().setFailure(i, active, permanence == 0, frequency);
         }
         
         FailureSettings.getInstance().setEnabled(activeCheckBox.isSelected());
         FailureSettings.getInstance().setModified(true);

         dispose();

         // Called after all the settings writes, so the listener sees the updated FailureSettings.
         listener.onFailuresChanged(true);
      }

      if (e.getSource() == cancelButton)
         dispose();

   }

   
   /**
    * Case-insensitive search of a string in an array.
    * @param str text to match
    * @param arr array of Strings searched for str
    * @return Index of array corresponding to matched element, or -1 if not found.
    */
   private static int indexOf(String str, String[] arr) {
      // The index is declared outside the loop so it can be tested after the loop ends; e.g. arr
      // {"a", "B"} with str "b" breaks at 1, while "c" runs on to 2, equal to the length, giving
      // -1. A null str matches nothing, since equalsIgnoreCase(null) returns false.
      int i;
      for (i = 0; i < arr.length; i++)
          if (arr[i].equalsIgnoreCase(str))
             break;
      if (i == arr.length)
          return -1;
      else
          return i;
   }


   /**
    * Title-bar close disposes the dialog without saving, like Cancel.
    */
   @Override
   public final void windowOpened(WindowEvent e) {
   }

   @Override
   public final void windowClosing(WindowEvent e) {
      dispose();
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
   
   
   /**
    * Each component fills its grid cell in both directions, with 20-pixel side insets and 5-pixel
    * top and bottom insets; the content pane stacks the table, activation and button panels in
    * rows 0 to 2.
    */
   private static GridBagConstraints gridConstraints(int x, int y) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.anchor = GridBagConstraints.LINE_START;
      gbc.insets = new Insets(5, 20, 5, 20);
      gbc.fill = GridBagConstraints.BOTH;
      return gbc;
    }

}
