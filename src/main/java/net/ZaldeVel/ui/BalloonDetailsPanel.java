package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;

/**
 * Panel showing the number, area and size parameters of the balloon distribution.
 *   
 * This class implements the Localizable interface and registers itself
 * to the Localization instance in the constructor, so that refresh()
 * reloads its texts.
 */
public final class BalloonDetailsPanel extends JPanel
                                 implements Localizable {
   
   private JLabel numberLabel;
   private JLabel areaLabel,sizeLabel;
   private JComboBox numberBox, areaBox, sizeBox;
   private String[] numberOptions;
   private ResourceBundle bundle;
   
   /**
    * Every entry of btp.balloonNames must be a decimal integer string, since getNumber parses the
    * selected one.
    */
   BalloonDetailsPanel(BalloonTrainingManager btp) {
      // Register to Localization instance
      Localization.getInstance().register(this);
      
      numberOptions = btp.balloonNames;
      setLayout(new GridBagLayout());
      
      // Balloon distribution description
      
      numberLabel = new JLabel();
      areaLabel = new JLabel();
      sizeLabel = new JLabel();
      numberBox = new JComboBox();
      areaBox = new JComboBox();
      sizeBox = new JComboBox();
      // Must run before the setSelectedIndex calls below; until it installs the models the boxes
      // are empty and those calls would throw IllegalArgumentException. Defaults: number index 4
      // (needs at least five names), area 1 (middle), size 2 ("0.4 m").
      loadText();
      
      // Number combo box
      numberBox.setSelectedIndex(4);
      add(numberLabel, gridConstraints(0, 0));
      add(numberBox, gridConstraints(1, 0));
      
      // Area combo box
      areaBox.setSelectedIndex(1);
      add(areaLabel, gridConstraints(0, 1));
      add(areaBox, gridConstraints(1, 1));
      
      // Size combo box
      sizeBox.setSelectedIndex(2);
      add(sizeLabel, gridConstraints(0, 2));
      add(sizeBox, gridConstraints(1, 2));
      
      // Set uniform size on combo boxes
      numberBox.setPreferredSize(new Dimension(100, 24));
      areaBox.setPreferredSize(new Dimension(100, 24));
      sizeBox.setPreferredSize(new Dimension(100, 24));
      
   }
   
   
   /**
    * Replacing the models resets each box to its first item; refresh() selects the previous
    * items again.
    */
   private void loadText() {
      
      bundle = Localization.getInstance().getBundle();
      
      this.setBorder(BorderFactory.createTitledBorder(bundle.getString("balloonDetails")));
      numberLabel.setText(bundle.getString("bpNumber"));
      areaLabel.setText(bundle.getString("bpArea"));
      sizeLabel.setText(bundle.getString("bpSize"));
      
      numberBox.setModel(new DefaultComboBoxModel<Object>(numberOptions));
      String[] areaOptions = {bundle.getString("bpAreaSmall"),
                              bundle.getString("bpAreaMiddle"),
                              bundle.getString("bpAreaLarge")};
      areaBox.setModel(new DefaultComboBoxModel<Object>(areaOptions));
      // Positions: 0 random, 1 to 5 the fixed sizes, 6 and 7 the two labelled options that
      // getSizeIndex reports as -1 and -2.
      String[] sizeOptions = {bundle.getString("bpRandom"),
                              "0.2 m",
                              "0.4 m",
                              "0.6 m",
                              "0.8 m",
                              "1.0 m",
                              bundle.getString("bpAreaSmall"),
                              bundle.getString("bpAreaLarge")};
      sizeBox.setModel(new DefaultComboBoxModel<Object>(sizeOptions));
      
   }
   
   
   private static GridBagConstraints gridConstraints(int x, int y) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.anchor = GridBagConstraints.LINE_START;
      gbc.insets = new Insets(5, 20, 5, 20);
      gbc.fill = GridBagConstraints.BOTH;
      return gbc;
    }

   
   /**
    * Gets number of balloons to create in the set.
    * @return the number.
    */
   protected final int getNumber() {
      // A selected "25" gives 25; a non-integer entry throws NumberFormatException.
      return Integer.parseInt((String)numberBox.getSelectedItem());
   }
   
   
   /**
    * Gets balloons size index.
    *    0 : random
    *    1-5: 0.2-1.0 meter
    *    -1, -2: the last two options
    * @return size index.
    */
   protected final int getSizeIndex() {
      // Maps 6 to -1 and 7 to -2; 0 to 5 pass through unchanged.
      int index = sizeBox.getSelectedIndex();
      if (index == 6)
         index = -1;
      else if (index == 7)
         index = -2;
      return index;
   }
   
   
   /**
    * Gets area index.
    * 0:small, 1:middle, 2:large.
    * @return area index.
    */
   protected final int getAreaIndex() {
      return areaBox.getSelectedIndex();
   }
   
   
   /**
    * Get the distributed balloons number index.
    * @return number index.
    */
   protected final int getNumberIndex() {
      return numberBox.getSelectedIndex();
   }
 
   
   /**
    * Sets balloon size index.
    * 0:random size, 1 to 5:0.2 increment, -1 and -2 select the last two options.
    * @param index to set
    */
   protected final void setSizeIndex(int index) {
      // Inverse of getSizeIndex; any other value is passed on as is, and one outside -1 to 7 makes
      // setSelectedIndex throw IllegalArgumentException.
      if (index == -1) {
         index = 6;
      } else if (index == -2){
         index = 7;
      }
      sizeBox.setSelectedIndex(index);
   }

   
   /**
    * Sets area index.
    * @param index to set
    */
   protected final void setAreaIndex(int index) {
      areaBox.setSelectedIndex(index);
   }
   
   
   /**
    * Sets number of balloons index.
    * @param index to set
    */
   protected final void setNumberIndex(int index) {
      numberBox.setSelectedIndex(index);
   }
   
   
   /**
    * Refresh displayed items on panel.
    */
   @Override
   public final void refresh() {
      int number = numberBox.getSelectedIndex(), area = areaBox.getSelectedIndex();
      int size = sizeBox.getSelectedIndex();
      loadText();
      numberBox.setSelectedIndex(number);
      areaBox.setSelectedIndex(area);
      sizeBox.setSelectedIndex(size);
   }
   
}
