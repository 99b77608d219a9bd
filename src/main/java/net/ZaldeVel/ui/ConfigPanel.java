/*
 * Builds a titled form of label-and-combo rows for choosing how many objects hang on the rope (1
 * to 10), which object, and, when built with withArea, an area size. The object list has four
 * entries when mode is 4 and two otherwise; only the area names come from the resource bundle. On
 * a language change refresh() reads the current selections, lets applyLocale() rebuild every
 * model, then selects them again, so the index getters keep giving the same choice in the new
 * language.
 */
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
 * Panel konfiguracji liny i obiektu
 */
public final class ConfigPanel
    extends JPanel
    implements Localizable {

  private JLabel objectLabel, countLabel, areaLabel;
  private JComboBox objectCombo, countCombo, areaCombo;
  private ResourceBundle bundle;
  /**
   * Only the value 4 is checked; it picks the four-object list.
   */
  private int mode;
  /**
   * When false, areaLabel and areaCombo stay null; the constructor, applyLocale and refresh guard
   * their area steps by this flag.
   */
  private boolean withArea;

  ConfigPanel(final int mode, final boolean withArea) {
    Localization.getInstance().register(this);
    this.withArea = withArea;
    this.mode = mode;
    setLayout(new GridBagLayout());

    objectLabel = new JLabel();
    countLabel = new JLabel();
    objectCombo = new JComboBox();
    countCombo = new JComboBox();
    if (withArea) {
      areaLabel = new JLabel();
      areaCombo = new JComboBox();
    }

    // Must come before the selections below: the combos have no models until here, and JComboBox
    // rejects an index past the end of an empty list.
    applyLocale();
    add(countLabel, constraintAt(0, 0));
    add(countCombo, constraintAt(1, 0));
    add(objectLabel, constraintAt(0, 1));
    add(objectCombo, constraintAt(1, 1));
    if (withArea) {
      add(areaLabel, constraintAt(0, 2));
      add(areaCombo, constraintAt(1, 2));
    }

    objectCombo.setPreferredSize(new Dimension(100, 24));
    countCombo.setPreferredSize(new Dimension(100, 24));
    if (withArea) {
      areaCombo.setPreferredSize(new Dimension(100, 24));
    }

    objectCombo.setSelectedIndex(0);
    // Index 3 is the value 4, because the count list starts at 1; area index 1 is the middle size.
    countCombo.setSelectedIndex(3);
    if (withArea) {
      areaCombo.setSelectedIndex(1);
    }
  }

  private void applyLocale() {
    bundle = Localization.getInstance().getBundle();

    setBorder(BorderFactory.createTitledBorder(bundle.getString(
        "ropeObjectDetails")));
    countLabel.setText(bundle.getString("ropeObjectNumber"));
    objectLabel.setText(bundle.getString("ropeObject"));
    if (withArea) {
      areaLabel.setText(bundle.getString("bpArea"));
    }

    //nazwy obiektow i liczba obiektow są niezalezne od jezyka
    String[] objects;
    if (mode == 4) {
      objects = new String[] {"Ball 0.4 kg", "Ball 2 kg", "Box 0.5 kg","Box 3 kg"};
    }
    else {
    objects = new String[] {
        "Ball 0.4 kg", "Ball 2 kg"};
    }
    // Rebuilding the models selects each first entry; refresh selects the previous ones again.
    objectCombo.setModel(new DefaultComboBoxModel(objects));

    DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
    // Stores Integers 1 to 10, so the value at index i is i + 1, which getCount() relies on.
    for (int i = 1; i <= 10; i++) {
      cbModel.addElement(i);
    }
    countCombo.setModel(cbModel);

    if (withArea) {
      String[] areas = new String[] {
          bundle.getString("bpAreaSmall"),
          bundle.getString("bpAreaMiddle"),
          bundle.getString("bpAreaLarge"), };
      areaCombo.setModel(new DefaultComboBoxModel(areas));
    }
  }

  /**
   * Every cell is left-aligned, fills its grid cell in both directions and has 5 px above and
   * below and 20 px on each side.
   */
  private static GridBagConstraints constraintAt(final int x, final int y) {

    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.insets = new Insets(5, 20, 5, 20);
    gbc.fill = GridBagConstraints.BOTH;
    return gbc;
  }

  protected final int getObjectIndex() {
    return objectCombo.getSelectedIndex();
  }

  protected final int getCount() {
    // Turns the zero-based selection into the count shown, e.g. index 3 gives 4; with no selection
    // (-1) it gives 0.
    return countCombo.getSelectedIndex() + 1;
  }

  protected final int getCountIndex() {
    return countCombo.getSelectedIndex();
  }

  protected final int getAreaIndex() {
    // Valid only for a panel built with withArea true; otherwise areaCombo is null.
    return areaCombo.getSelectedIndex();
  }

  protected final void setCountIndex(final int idx) {
    countCombo.setSelectedIndex(idx);
  }

  protected final void setObjectIndex(final int idx) {
    objectCombo.setSelectedIndex(idx);
  }

  protected final void setAreaIndex(final int idx) {
    areaCombo.setSelectedIndex(idx);
  }

  @Override
  public final void refresh() {
    int object = objectCombo.getSelectedIndex(), count = countCombo.getSelectedIndex();
    // The 0 is never applied, since the area restore below is skipped without the flag.
    int area = withArea ? areaCombo.getSelectedIndex() : 0;
    applyLocale();
    objectCombo.setSelectedIndex(object);
    countCombo.setSelectedIndex(count);
    if (withArea) {
      areaCombo.setSelectedIndex(area);
    }
  }
}
