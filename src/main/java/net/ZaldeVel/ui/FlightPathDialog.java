/*
 * Shows a modal, always-on-top dialog for choosing how flight paths are drawn: symbol type, size,
 * count and frequency, the coloring variable and colormap, and an on/off flag. The constructor
 * lays out the two groups, the flag row and the button row in a four-row grid and centres the
 * dialog. It then preselects every combo box from the index getters of the ConfigSettings
 * singleton and the check box from isFlagEnabled. OK writes each selected index back to
 * ConfigSettings, passes the flag to MenuActions.setFlag, marks the settings dirty and disposes
 * the dialog; Cancel only disposes it.
 */
package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.menu.MenuActions;
import net.ZaldeVel.locale.Localization;

/**
 * Flight path configuration dialog.
 */
public final class FlightPathDialog extends JDialog
                              implements ActionListener,
                                         WindowListener {

   /**
    * Initialized before the constructor body runs, so every text comes from the locale active when
    * the dialog is created; nothing in this dialog reloads the texts later.
    */
   private ResourceBundle bundle = Localization.getInstance().getBundle();

   private JButton okButton;
   private JButton cancelButton;

   private JLabel typeLabel;
   private JLabel sizeLabel;
   private JLabel numberLabel;
   private JLabel frequencyLabel;
   private JLabel colormapLabel;
   private JLabel variableLabel;
   private JLabel activeLabel;

   /**
    * Each combo box is saved and restored only by its selected index, so the order of its items
    * defines what each index means to ConfigSettings.
    */
   @SuppressWarnings("rawtypes")
   private JComboBox typeBox;

   @SuppressWarnings("rawtypes")
   private JComboBox sizeBox;

   @SuppressWarnings("rawtypes")
   private JComboBox numberBox;

   @SuppressWarnings("rawtypes")
   private JComboBox frequencyBox;

   @SuppressWarnings("rawtypes")
   private JComboBox variableBox;

   @SuppressWarnings("rawtypes")
   private JComboBox colormapBox;

   private JCheckBox activeBox;

   public FlightPathDialog(MainApplication mainFrame) {
      JPanel panel;

      setModal(true);
      setAlwaysOnTop(true);

      getContentPane().setLayout(new GridBagLayout());
      setTitle(bundle.getString("flightPathConfiguration"));
      addWindowListener(this);

      // Flight path panel.

      panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      // Symbol group.

      JPanel symbolPanel = new JPanel();
      symbolPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("flightPathSymbol")));
      symbolPanel.setLayout(new GridBagLayout());

      typeLabel = new JLabel(bundle.getString("flightPathType"));
      typeBox = new JComboBox(new String[] {bundle.getString("flightPathType0"),
                                            bundle.getString("flightPathType1"),
                                            bundle.getString("flightPathType2")});

      sizeLabel = new JLabel(bundle.getString("flightPathSize"));
      sizeBox = new JComboBox(new String[] {"S", "M", "L"});

      numberLabel = new JLabel(bundle.getString("flightPathNumber"));
      // The box shows the counts themselves, but only the index is saved; e.g. choosing 100 stores
      // index 2.
      numberBox = new JComboBox(new Integer[] {20, 50, 100, 200});

      frequencyLabel = new JLabel(bundle.getString("flightPathFrequency"));
      frequencyBox = new JComboBox(new String[] {bundle.getString("flightPathFrequency0"),
                                                 bundle.getString("flightPathFrequency1"),
                                                 bundle.getString("flightPathFrequency2")});


      symbolPanel.add(typeLabel, gridConstraints(0, 0));
      symbolPanel.add(typeBox, gridConstraints(1, 0));

      symbolPanel.add(sizeLabel, gridConstraints(0, 1));
      symbolPanel.add(sizeBox, gridConstraints(1, 1));

      symbolPanel.add(numberLabel, gridConstraints(0, 2));
      symbolPanel.add(numberBox, gridConstraints(1, 2));

      symbolPanel.add(frequencyLabel, gridConstraints(0, 3));
      symbolPanel.add(frequencyBox, gridConstraints(1, 3));

      // The panels stack in column 0 of the content pane: symbols in row 0, coloring in row 1, the
      // flag in row 2 and the buttons in row 3.
      getContentPane().add(symbolPanel, gridConstraints(0, 0));

      // Coloring group.

      JPanel coloringPanel = new JPanel();
      coloringPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("flightPathColoring")));
      coloringPanel.setLayout(new GridBagLayout());

      variableLabel = new JLabel(bundle.getString("flightPathVariable"));
      variableBox = new JComboBox(new String[] {bundle.getString("flightPathVar0"),
                                                bundle.getString("flightPathVar1"),
                                                bundle.getString("flightPathVar2"),
                                                bundle.getString("flightPathVar3"),
                                                bundle.getString("flightPathVar4"),
                                                bundle.getString("flightPathVar5")});

      colormapLabel = new JLabel(bundle.getString("flightPathColormap"));
      // Colormap names are fixed rather than localized; index 0 is Jet and index 4 is Gray.
      colormapBox = new JComboBox(new String[] {"Jet",
                                                "Hot",
                                                "Spring",
                                                "Autumn",
                                                "Gray"});

      coloringPanel.add(variableLabel, gridConstraints(0, 0));
      coloringPanel.add(variableBox, gridConstraints(1, 0));

      coloringPanel.add(colormapLabel, gridConstraints(0, 1));
      coloringPanel.add(colormapBox, gridConstraints(1, 1));

      getContentPane().add(coloringPanel, gridConstraints(0, 1));
      
      JPanel activePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      activeBox = new JCheckBox();
      activeLabel = new JLabel(bundle.getString("flightPathIsActive"));
      activePanel.add(activeBox);
      activePanel.add(activeLabel);
      
      getContentPane().add(activePanel, gridConstraints(0, 2));

      // Buttons.

      okButton = new JButton(Localization.getInstance().getBundle().getString("buttonOK"));
      okButton.setMinimumSize(new Dimension(140, 23));
      okButton.setPreferredSize(new Dimension(140, 23));
      okButton.addActionListener(this);

      cancelButton = new JButton(Localization.getInstance().getBundle().getString("buttonCancel"));
      cancelButton.setMinimumSize(new Dimension(140, 23));
      cancelButton.setPreferredSize(new Dimension(140, 23));
      cancelButton.addActionListener(this);

      panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      panel.add(okButton);
      panel.add(cancelButton);

      getContentPane().add(panel, gridConstraints(0, 3));
      // Pressing Enter in the dialog triggers OK and saves the selections.
      getRootPane().setDefaultButton(okButton);

      // Center dialog
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension dimension = toolkit.getScreenSize();

      setLocationRelativeTo(null);
      // This explicit centre overrides setLocationRelativeTo(null) and is computed from the screen
      // size and the preferred size before pack; e.g. a 1280x800 screen and a 400x300 preferred
      // size place the dialog at (440, 250).
      setLocation((int) (dimension.getWidth() / 2 - (getPreferredSize().width / 2)),
                  (int) (dimension.getHeight() / 2 - (getPreferredSize().height / 2)));
      pack();

      // Set default settings selection
      variableBox.setSelectedIndex(ConfigSettings.getInstance().getVariableIndex());
      colormapBox.setSelectedIndex(ConfigSettings.getInstance().getColormapIndex());
      frequencyBox.setSelectedIndex(ConfigSettings.getInstance().getFrequencyIndex());
      numberBox.setSelectedIndex(ConfigSettings.getInstance().getNumberIndex());
      sizeBox.setSelectedIndex(ConfigSettings.getInstance().getSizeIndex());
      typeBox.setSelectedIndex(ConfigSettings.getInstance().getTypeIndex());
      activeBox.setSelected(ConfigSettings.getInstance().isFlagEnabled());
   }

   @Override
   public final void actionPerformed(ActionEvent e) {

      if (e.getSource() == okButton) {
         // One getter/setter pair per box, in the same order the constructor reads them; cm is
         // reused for both the variable index and the colormap index.
         int cm = variableBox.getSelectedIndex();
         ConfigSettings.getInstance().setVariableIndex(cm);
         cm = colormapBox.getSelectedIndex();
         ConfigSettings.getInstance().setColormapIndex(cm);
         int af = frequencyBox.getSelectedIndex();
         ConfigSettings.getInstance().setFrequencyIndex(af);
         int ft = numberBox.getSelectedIndex();
         ConfigSettings.getInstance().setNumberIndex(ft);
         int bs = sizeBox.getSelectedIndex();
         ConfigSettings.getInstance().setSizeIndex(bs);
         int pt = typeBox.getSelectedIndex();
         ConfigSettings.getInstance().setTypeIndex(pt);
         boolean as = activeBox.isSelected();
         // The flag is handed to MenuActions.setFlag, while the check box was filled from
         // ConfigSettings.isFlagEnabled.
         MenuActions.getInstance().setFlag(as);
         ConfigSettings.getInstance().setDirty(true);
        
         // Reached only after every write, whereas Cancel disposes without touching
         // ConfigSettings.
         dispose();
      }

      if (e.getSource() == cancelButton) {
         dispose();
      }
   }

   /**
    * Weights of 1 share spare space among the cells, and HORIZONTAL fill stretches labels and
    * boxes to their column width, with 2-pixel side insets and 5-pixel top and bottom insets.
    */
   private static GridBagConstraints gridConstraints(int x, int y) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.insets = new Insets(5, 2, 5, 2);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.LINE_START;
      return gbc;
   }

   @Override
   public final void windowOpened(WindowEvent e) {
   }

   /**
    * Left empty: JDialog's default close operation, HIDE_ON_CLOSE, hides the dialog on a title-bar
    * close without saving any selection.
    */
   @Override
   public final void windowClosing(WindowEvent e) {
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
