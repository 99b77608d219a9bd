/*
 * Shows the entries of one FileList in a modal dialog after running them through a CurveFilter,
 * previews the selected entry and passes the choice to an AirportSelectionCallback. The
 * constructor first picks the filter and loads the filtered rows into airports. It then builds the
 * panels and preselects the row that matches the player's helicopter or the current sky box. Radio
 * buttons, the region combo and the Reload button each change the filter or the catalogue, and
 * then refreshList reloads airports and moves the selection back to the first row.
 * AirportSelectionListener handles the display of the selected row and calls back into
 * setActionsEnabled and statusLabel.
 */
package net.ZaldeVel.airport.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.callbacks.AirportSelectionCallback;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.menu.FileList;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.menu.NameFilterList;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.SkyBox;
import net.ZaldeVel.util.NameUtils;

/**
 * Modal chooser for the entries of one FileList. OK sends openItem and the Cancel button or
 * close box sends showControlPanel, and each path then disposes the dialog. OK with nothing selected keeps
 * the dialog open.
 */
public final class AirportChooserDialog extends JDialog implements ActionListener, ItemListener, WindowListener, ListSelectionListener
{
	private ResourceBundle bundle;
	/**
	 * Turns catalogue entries into the rows shown. It is a CurveFilterImpl exactly when the filter
	 * panel is built and a TypeFilter otherwise, and the radio-button casts in actionPerformed
	 * depend on that pairing.
	 */
	private CurveFilter airportSource;
	private JComboBox regionCombo;
	private JScrollPane listScroll;
	private PreviewPanel previewPanel;
  ModelDetailsPane detailsPane;
	private JList airportList;
	private JButton editButton;
	private JButton cancelButton;
	private JButton okButton;
	private JButton reloadButton;
	private JButton addressButton;
	private AirportSelectionCallback selectionCallback;
	private String title;
	/**
	 * Current filtered rows, replaced as a whole by refreshList. findHelicopterIndex and
	 * findSceneryIndex search this array to choose the first selected row.
	 */
	CurveInfo[] airports;
	private AirportSelectionListener selectionListener;
	private AbstractListModel airportListModel;
	/**
	 * nameFilters may be null: it goes to the filter constructor and is checked for favorites only
	 * when it is non-null. filtered decides both the filter class and whether the type, engine and
	 * size radios exist. withStatus decides whether a status label is created.
	 */
	public AirportChooserDialog(final GameContext ctx, final AirportSelectionCallback callback, final String dialogTitle, final FileList catalog, final boolean filtered, final NameFilterList nameFilters, final boolean withStatus, boolean editable)
  {
    this.session = ctx;
    this.selectionCallback = callback;
    this.title = dialogTitle;
    this.catalog = catalog;
    this.setModal(true);
    this.setAlwaysOnTop(true);
    this.filtersVisible = filtered;
    this.withStatus = withStatus;
    this.bundle = Localization.getInstance().getBundle();
    // CurveFilterImpl is chosen under the same flag that builds the type, engine and size radios
    // below. A radio event can therefore only arrive when the cast to CurveFilterImpl holds.
    if (filtered)
    {
      this.airportSource = new CurveFilterImpl(nameFilters);
    }
    else
    {
      this.airportSource = new TypeFilter(nameFilters);
    }
    this.favoritesEnabled = false;
    // The favorites radio is always created, but it and its label are added to the layout only
    // when the name filters report favorites.
    if (nameFilters != null && nameFilters.hasFavorites())
    {
      this.favoritesEnabled = true;
    }
    this.regionCombo = new JComboBox();
    this.resolutionCombo = new JComboBox();
    this.resolutionLabel = new JLabel();
    this.listScroll = new JScrollPane();
    this.airportList = new JList();
    // PreviewPanel gets true only when the catalogue type equals the scenario directory.
    if (this.catalog.getType().equals(Paths.getScenarioDir()))
    {
      this.previewPanel = new PreviewPanel(true);
    }
    else
    {
      this.previewPanel = new PreviewPanel(false);
    }
    this.okButton = new JButton();
    this.reloadButton = new JButton();
    this.addressButton = new JButton();
    this.cancelButton = new JButton();
    this.editButton = new JButton();
    // addressButton must exist before this line because the details pane is given it at
    // construction.
    this.detailsPane = new ModelDetailsPane(this.addressButton, Localization.getInstance().getLanguage(), Localization.getInstance().getCountry());
    this.topPanel = new JPanel();
    this.centerPanel = new JPanel();
    this.buttonPanel = new JPanel();
    this.getContentPane().setLayout(new BorderLayout());
    this.setTitle(dialogTitle);
    this.addWindowListener(this);
    // Rows must be loaded after catalog and airportSource are set, because loadAirports reads
    // both. They must also be loaded before the initial-selection search below reads airports.
    this.airports = this.loadAirports(this.airportSource);
    // With filters, the North slot holds one grid: topPanel in row 0 and the filter panel in row
    // 1. Without filters it holds topPanel alone.
    if (this.filtersVisible)
    {
      JPanel everything;
      (everything = new JPanel(new GridBagLayout())).add(this.topPanel, gridConstraints(0, 0));
      JPanel filterPanel;
      (filterPanel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(this.bundle.getString("filter")));
      this.filterTypeLabel = new JLabel(this.bundle.getString("filterType"));
      this.typeAllRadio = new JRadioButton(this.bundle.getString("filterAll"));
      this.typeScaleRadio = new JRadioButton(this.bundle.getString("filterScale"));
      this.typeTrainerRadio = new JRadioButton(this.bundle.getString("filterTrainer"));
      this.typeCoaxRadio = new JRadioButton(this.bundle.getString("filterCoax"));
      this.typeMultiRadio = new JRadioButton(this.bundle.getString("filterMulti"));
      // Each command ends in one digit that actionPerformed reads as the filter value, so values
      // must stay below 10. The Type radios send 0 to 4 to setHelicopterType.
      this.typeAllRadio.setActionCommand("Type 0");
      this.typeScaleRadio.setActionCommand("Type 1");
      this.typeTrainerRadio.setActionCommand("Type 2");
      this.typeCoaxRadio.setActionCommand("Type 3");
      this.typeMultiRadio.setActionCommand("Type 4");
      final ButtonGroup filterGroup;
      (filterGroup = new ButtonGroup()).add(this.typeAllRadio);
      filterGroup.add(this.typeScaleRadio);
      filterGroup.add(this.typeTrainerRadio);
      filterGroup.add(this.typeCoaxRadio);
      filterGroup.add(this.typeMultiRadio);
      // Each group starts on its All option, whose command carries 0.
      this.typeAllRadio.setSelected(true);
      this.typeAllRadio.addActionListener(this);
      this.typeScaleRadio.addActionListener(this);
      this.typeTrainerRadio.addActionListener(this);
      this.typeCoaxRadio.addActionListener(this);
      this.typeMultiRadio.addActionListener(this);
      this.engineLabel = new JLabel(this.bundle.getString("filterEngine"));
      this.engineAllRadio = new JRadioButton(this.bundle.getString("filterAll"));
      this.engineElectricRadio = new JRadioButton(this.bundle.getString("filterElectric"));
      this.engineGasolineRadio = new JRadioButton(this.bundle.getString("filterGasoline"));
      // Engine commands carry 0 to 2 for setEngineType.
      this.engineAllRadio.setActionCommand("Engine 0");
      this.engineElectricRadio.setActionCommand("Engine 1");
      this.engineGasolineRadio.setActionCommand("Engine 2");
      final ButtonGroup engineGroup;
      (engineGroup = new ButtonGroup()).add(this.engineAllRadio);
      engineGroup.add(this.engineElectricRadio);
      engineGroup.add(this.engineGasolineRadio);
      this.engineAllRadio.setSelected(true);
      this.engineAllRadio.addActionListener(this);
      this.engineElectricRadio.addActionListener(this);
      this.engineGasolineRadio.addActionListener(this);
      this.sizeLabel = new JLabel(this.bundle.getString("filterSize"));
      this.sizeAllRadio = new JRadioButton(this.bundle.getString("filterAll"));
      this.sizeSmallRadio = new JRadioButton(this.bundle.getString("filterSmall"));
      this.size450Radio = new JRadioButton(this.bundle.getString("filter450"));
      this.size500Radio = new JRadioButton(this.bundle.getString("filter500"));
      this.size600Radio = new JRadioButton(this.bundle.getString("filter600"));
      this.size700Radio = new JRadioButton(this.bundle.getString("filter700"));
      // Size commands carry 0 to 5 for setRange.
      this.sizeAllRadio.setActionCommand("Size 0");
      this.sizeSmallRadio.setActionCommand("Size 1");
      this.size450Radio.setActionCommand("Size 2");
      this.size500Radio.setActionCommand("Size 3");
      this.size600Radio.setActionCommand("Size 4");
      this.size700Radio.setActionCommand("Size 5");
      final ButtonGroup sizeGroup;
      (sizeGroup = new ButtonGroup()).add(this.sizeAllRadio);
      sizeGroup.add(this.sizeSmallRadio);
      sizeGroup.add(this.size450Radio);
      sizeGroup.add(this.size500Radio);
      sizeGroup.add(this.size600Radio);
      sizeGroup.add(this.size700Radio);
      this.sizeAllRadio.setSelected(true);
      this.sizeAllRadio.addActionListener(this);
      this.sizeSmallRadio.addActionListener(this);
      this.size450Radio.addActionListener(this);
      this.size500Radio.addActionListener(this);
      this.size600Radio.addActionListener(this);
      this.size700Radio.addActionListener(this);
      // Each group fills one grid row (Type in row 0, Engine in row 1, Size in row 2), with its
      // label in column 0 and its options to the right.
      filterPanel.add(this.filterTypeLabel, gridConstraints(0, 0));
      filterPanel.add(this.typeAllRadio, gridConstraints(1, 0));
      filterPanel.add(this.typeScaleRadio, gridConstraints(2, 0));
      filterPanel.add(this.typeTrainerRadio, gridConstraints(3, 0));
      filterPanel.add(this.typeCoaxRadio, gridConstraints(4, 0));
      filterPanel.add(this.typeMultiRadio, gridConstraints(5, 0));
      filterPanel.add(this.engineLabel, gridConstraints(0, 1));
      filterPanel.add(this.engineAllRadio, gridConstraints(1, 1));
      filterPanel.add(this.engineElectricRadio, gridConstraints(2, 1));
      filterPanel.add(this.engineGasolineRadio, gridConstraints(3, 1));
      filterPanel.add(this.sizeLabel, gridConstraints(0, 2));
      filterPanel.add(this.sizeAllRadio, gridConstraints(1, 2));
      filterPanel.add(this.sizeSmallRadio, gridConstraints(2, 2));
      filterPanel.add(this.size450Radio, gridConstraints(3, 2));
      filterPanel.add(this.size500Radio, gridConstraints(4, 2));
      filterPanel.add(this.size600Radio, gridConstraints(5, 2));
      filterPanel.add(this.size700Radio, gridConstraints(6, 2));
      everything.add(filterPanel, gridConstraints(0, 1));
      this.getContentPane().add(everything, "North");
    }
    else
    {
      this.getContentPane().add(this.topPanel, "North");
    }
    this.centerPanel.setBorder(BorderFactory.createTitledBorder(this.title));
    this.centerPanel.setLayout(new GridBagLayout());
    this.airportListModel = new CurveListModel(this);
    this.airportList.setModel(this.airportListModel);
    // The list gets two selection listeners. AirportSelectionListener fills the preview, details,
    // buttons and status. The dialog's own valueChanged is empty.
    this.selectionListener = new AirportSelectionListener(this.airportList, this.previewPanel, this.detailsPane, this, this.bundle);
    this.airportList.addListSelectionListener(this.selectionListener);
    this.airportList.addListSelectionListener(this);
    this.airportList.setValueIsAdjusting(true);
    this.listScroll.setViewportView(this.airportList);
    this.centerPanel.add(this.listScroll, gridConstraints(0, 0));
    this.listScroll.setMinimumSize(new Dimension(220, 180));
    this.listScroll.setPreferredSize(new Dimension(220, 180));
    // Region items come from the catalogue. Picking one fires itemStateChanged, which sets the
    // filter type and refreshes the list.
    this.regionCombo.setModel(new DefaultComboBoxModel(this.catalog.getRegions()));
    this.regionCombo.addItemListener(this);
    this.regionCombo.setPreferredSize(new Dimension(120, 23));
    this.regionCombo.setMinimumSize(new Dimension(120, 23));
    this.resolutionLabel.setText(this.bundle.getString("preferredResolution"));
    // Indexes 0, 1 and 2 of these choices are the values of MainApplication.skyResolution, which
    // the OK button writes back.
    this.resolutionCombo.setModel(new DefaultComboBoxModel(new String[]
    {
      "low", "normal", "high"
    }));
    this.resolutionCombo.setPreferredSize(new Dimension(140, 23));
    this.resolutionCombo.setMinimumSize(new Dimension(140, 23));
    // MainApplication.skyResolution must be 0, 1 or 2 here. setSelectedIndex throws
    // IllegalArgumentException for any other value except -1.
    this.resolutionCombo.setSelectedIndex(MainApplication.skyResolution);
    this.favoritesRadio = new JRadioButton();
    this.favoritesRadio.addActionListener(this);
    this.favoritesLabel = new JLabel(this.bundle.getString("favorites"));
    this.reloadButton.setText(this.bundle.getString("filterReload"));
    this.reloadButton.setMinimumSize(new Dimension(140, 23));
    this.reloadButton.setPreferredSize(new Dimension(140, 23));
    this.reloadButton.addActionListener(this);
    this.reloadButton.setAlignmentX(0.0F);
    this.topPanel.setLayout(new BorderLayout());
    final JPanel left;
    (left = new JPanel(new FlowLayout())).add(this.regionCombo);
    if (this.favoritesEnabled)
    {
      left.add(this.favoritesRadio);
      left.add(this.favoritesLabel);
    }
    this.topPanel.add(left, "West");
    this.topPanel.add(this.reloadButton, "East");
    // The info row with the resolution chooser appears when a status label is wanted or when the
    // catalogue is the airport directory. statusLabel stays null in all other cases, and
    // AirportSelectionListener checks for null before writing to it.
    if (this.withStatus || this.catalog.getType().equals(Paths.getAirportDir()))
    {
      final JPanel info = new JPanel(new BorderLayout());
      if (this.withStatus)
      {
        this.statusLabel = new JLabel();
        this.statusLabel.setPreferredSize(new Dimension(400, 20));
        info.add(this.statusLabel, "West");
      }
      else
      {
        this.statusLabel = null;
      }
      final JPanel right;
      (right = new JPanel(new FlowLayout())).add(this.resolutionLabel);
      right.add(this.resolutionCombo);
      info.add(right, "East");
      this.topPanel.add(info, "South");
    }
    this.buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
    this.okButton.setText(this.bundle.getString("buttonOK"));
    this.okButton.setMinimumSize(new Dimension(140, 23));
    this.okButton.setPreferredSize(new Dimension(140, 23));
    this.okButton.addActionListener(this);
    this.buttonPanel.add(this.okButton);
    this.cancelButton.setText(this.bundle.getString("buttonCancel"));
    this.cancelButton.setMinimumSize(new Dimension(140, 23));
    this.cancelButton.setPreferredSize(new Dimension(140, 23));
    this.cancelButton.addActionListener(this);
    this.buttonPanel.add(this.cancelButton);
    this.editButton.setText(this.bundle.getString("buttonEdit"));
    this.editButton.setMinimumSize(new Dimension(140, 23));
    this.editButton.setPreferredSize(new Dimension(140, 23));
    this.editButton.addActionListener(this);
    this.buttonPanel.add(this.editButton);
    // The button starts disabled. It has two action listeners: this dialog, whose actionPerformed
    // returns at once for it because it is neither a known button nor a radio, and an
    // OpenActionListener.
    this.addressButton.setText(this.bundle.getString("noAddress"));
    this.addressButton.addActionListener(this);
    this.addressButton.setMinimumSize(new Dimension(230, 23));
    this.addressButton.setPreferredSize(new Dimension(230, 23));
    this.buttonPanel.add(this.addressButton);
    this.addressButton.setEnabled(false);
    this.addressButton.addActionListener(new OpenActionListener(this));
    this.getContentPane().add(this.buttonPanel, "South");
    this.previewPanel.setMinimumSize(new Dimension(220, 180));
    this.previewPanel.setPreferredSize(new Dimension(220, 180));
    this.centerPanel.add(this.previewPanel, gridConstraints(1, 0));
    this.detailsPane.setMinimumSize(new Dimension(220, 180));
    this.detailsPane.setPreferredSize(new Dimension(220, 180));
    this.centerPanel.add(this.detailsPane, gridConstraints(2, 0));
    this.getContentPane().add(this.centerPanel, "Center");
    // Initial row: with the filter panel, the player's helicopter; without it but with status, the
    // sky box; otherwise row 0. Each search falls back to row 0.
    if (this.airportListModel.getSize() > 0)
    {
      int i = 0;
      if (this.filtersVisible)
      {
        i = this.findHelicopterIndex();
      }
      else
      {
        if (this.withStatus)
        {
          i = this.findSceneryIndex();
        }
      }
      // The forced call fills the preview, details and buttons before the list shows a selection.
      // setSelectedIndex then fires valueChanged, which normally finds the same index already
      // recorded and skips it.
      this.selectionListener.selectIndex(i, true);
      this.airportList.setSelectedIndex(i);
      this.airportList.ensureIndexIsVisible(i);
    }
    // Pressing Enter in the dialog triggers OK.
    this.getRootPane().setDefaultButton(this.okButton);
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocationRelativeTo(null);
    // Centres the preferred size on the screen. For example, a 1920×1080 screen and a 600×500
    // preferred size give x 660 and y 290. pack runs afterwards and may change the size, but it
    // keeps this location.
    final int x = (int) (screenSize.getWidth() / 2.0D - this.getPreferredSize().width / 2);
    final int y = (int) (screenSize.getHeight() / 2.0D - this.getPreferredSize().height / 2);
    this.setLocation(x, y);
    this.pack();
    this.airportList.requestFocus();
  }

  /**
   * Runs the given filter over the full catalogue entry list and returns what it keeps. Both
   * catalog and the filter must already be set.
   */
  private CurveInfo[] loadAirports(final CurveFilter filter)
  {
    return filter.filter(this.catalog.getEntries());
  }

  /**
   * Replaces the last four characters of the player helicopter's file name with .xml (abc.dat
   * becomes abc.xml) and returns the first row whose path ends with that. Returns 0 when there is
   * no helicopter or no match. The file name needs at least four characters, or substring throws.
   */
  private int findHelicopterIndex()
  {
    final Helicopter heli;
    if ((heli = this.session.getPlayerHelicopter()) == null)
    {
      return 0;
    }
    final String baseName = heli.getFileName().substring(0, heli.getFileName().length() - 4) + ".xml";
    for (int i = 0; i < this.airports.length; ++i)
    {
      if (this.airports[i].path.endsWith(baseName))
      {
        return i;
      }
    }
    return 0;
  }

  /**
   * Appends .xml to the sky box name and returns the first row whose path ends with it. Returns 0
   * when there is no sky box or no match. Because matching is by suffix, the earliest matching row
   * wins.
   */
  private int findSceneryIndex()
  {
    final SkyBox scenery;
    if ((scenery = this.session.getSkyBox()) == null)
    {
      return 0;
    }
    String baseName = scenery.getName();
    baseName += ".xml";
    for (int i = 0; i < this.airports.length; ++i)
    {
      if (this.airports[i].path.endsWith(baseName))
      {
        return i;
      }
    }
    return 0;
  }

	private GameContext session;
	private JPanel topPanel;
	private JPanel centerPanel;
	private JPanel buttonPanel;
	private boolean favoritesEnabled;
	private boolean filtersVisible;
	private FileList catalog;

	/** The catalogue this chooser lists. */
	public final FileList getCatalog()
	{
		return catalog;
	}

	private JLabel filterTypeLabel;
	private JRadioButton typeAllRadio;
	private JRadioButton typeScaleRadio;
	private JRadioButton typeTrainerRadio;
	private JRadioButton typeCoaxRadio;
	private JRadioButton typeMultiRadio;
	private JLabel sizeLabel;
	private JRadioButton sizeAllRadio;
	private JRadioButton sizeSmallRadio;
	private JRadioButton size450Radio;
	private JRadioButton size500Radio;
	private JRadioButton size600Radio;
	private JRadioButton size700Radio;
	private JLabel engineLabel;
	private JRadioButton engineAllRadio;
	private JRadioButton engineElectricRadio;
	private JRadioButton engineGasolineRadio;
	private JLabel resolutionLabel;
	private JComboBox resolutionCombo;
	private JRadioButton favoritesRadio;
	private JLabel favoritesLabel;
	private boolean withStatus;
	public JLabel statusLabel;
	/**
	 * Shared by the Cancel button and the close box. The callback runs before dispose, while the
	 * dialog still exists.
	 */
	private void cancel()
	{
    this.selectionCallback.showControlPanel();
    this.dispose();
	}

  /**
   * AirportSelectionListener calls this to enable OK and Edit only when the shown entry's path is
   * valid. It disables them when nothing is selected or the display fails.
   */
  public final void setActionsEnabled(boolean flag)
  {
	  this.okButton.setEnabled(flag);
	  this.editButton.setEnabled(flag);
  }

	/**
	 * Checks the event source in this order: OK, Cancel, Edit, Reload, then any radio button. Any
	 * other source, such as the address button, returns at once. Reload and every radio change end
	 * in refreshList.
	 */
	public final void actionPerformed(final ActionEvent e)
	{
		if (e.getSource() == this.okButton)
		{
			// The resolution index is stored before the empty-selection check, so it is kept even
			// when OK does nothing else.
			if (this.resolutionCombo != null)
			{
				MainApplication.skyResolution = this.resolutionCombo.getSelectedIndex();
			}
			final CurveInfo selected;
      // With nothing selected, a notice popup is shown and the dialog stays open.
      if ((selected = (CurveInfo) this.airportList.getSelectedValue()) == null)
      {
        PopupManager.getInstance().showNoticePopup(this.bundle.getString("youdidntchoose"));
        return;
      }
      // The catalog controller is locked around openItem only when this dialog's catalog is not
      // the active one. The lock taken is released after the callback, also when it throws.
      final boolean locked = !this.catalog.equals(this.session.getCatalogController().getActiveCatalog());
      if (locked)
      {
        this.session.getCatalogController().lock(this);
      }
      try
      {
        this.selectionCallback.openItem(selected.getPath(), selected.getFolder(), this.catalog.getType());
      }
      finally
      {
        if (locked)
        {
          this.session.getCatalogController().unlock(null);
        }
      }
      // The dialog is disposed only when openItem returns normally. If openItem throws, the
      // exception propagates with the dialog still showing.
      this.dispose();
		}
		else
		{
			if (e.getSource() == this.cancelButton)
			{
	      this.cancel();
			}
			else
			{
				if (e.getSource() == this.editButton)
				{
		      // Edit turns the selected entry into a path by catalogue type. Helicopter, utility
		      // and replay entries go through their Paths helper and then NameUtils.modelName.
		      // Airport and scenario entries use the entry path as it is. Any other type leaves
		      // the path empty. With no selection, no editor is created.
		      String path = "";
		      final CurveInfo selected;
		      if ((selected = (CurveInfo) this.airportList.getSelectedValue()) != null)
		      {
		        if (this.catalog.getType().equals(Paths.getHelicopterDir()))
		        {
		          path = NameUtils.modelName(Paths.getHelicopterPath(selected.getPath()));
		        }
		        else
		        {
		          if (this.catalog.getType().equals(Paths.getAirportDir()))
		          {
		            path = selected.getPath();
		          }
		          else
		          {
		            if (this.catalog.getType().equals(Paths.getUtilityDir()))
		            {
	                path = NameUtils.modelName(Paths.getObjectPath(selected.getPath()));
		            }
		            else
		            {
		              if (this.catalog.getType().equals(Paths.getReplayDir()))
		              {
	                  path = NameUtils.modelName(Paths.getFlightPath(selected.getPath()));
		              }
		              else
		              {
		                if (this.catalog.getType().equals(Paths.getScenarioDir()))
		                {
		                  path = selected.getPath();
		                }
		              }
		            }
		          }
		        }
		        new CurveEditDialog(null, path);
		      }
				}
				else
				{
					if (e.getSource() == this.reloadButton)
					{
			      // Reload refreshes the catalogue's entries, and the refreshList call below then
			      // filters them again.
			      this.catalog.reload();
					}
					else if (e.getSource() instanceof JRadioButton)
					{
					  if (e.getSource() == this.favoritesRadio)
					  {
		          // The favorites radio turns filtering on or off to match its own selected state.
		          // setFiltering is called through the CurveFilter type, so no cast is needed.
		          this.airportSource.setFiltering(((JRadioButton) e.getSource()).isSelected());
					  }
					  else
					  {
  						// the last character of the action command is the selected filter index
  						final String command;
  						// Example: the command "Size 3" gives value 3, and the prefix test routes
  						// it to setRange.
  						final int value = Integer.parseInt((command = e.getActionCommand().trim()).substring(command.length() - 1, command.length()));
  						if (command.startsWith("Type"))
  						{
  						  ((CurveFilterImpl)this.airportSource).setHelicopterType(value);
  						}
  						else
  						{
  							if (command.startsWith("Size"))
  							{
  							  ((CurveFilterImpl)this.airportSource).setRange(value);
  							}
  							else
  							{
  								if (command.startsWith("Engine"))
  								{
  								  ((CurveFilterImpl)this.airportSource).setEngineType(value);
  								}
  							}
  						}
					  }
					}
					else
					{
					  return;
					}
					// Only Reload and radio events get here. OK, Cancel and Edit are handled in
					// other branches, and unknown sources have already returned.
					refreshList();
				}
			}
		}
	}

  /**
   * Filters the catalogue again, replaces the list data, and selects row 0 if any rows remain. An
   * empty result goes through selectIndex(-1), which clears the preview, details, buttons and
   * status.
   */
  private void refreshList()
  {
    this.airports = this.loadAirports(this.airportSource);
    this.airportList.setListData(this.airports);
    if (airportList.getModel().getSize() > 0)
    {
      // If row 0 was already the recorded row before the refresh, valueChanged sees no index
      // change and skips it, so the forced call below is what shows the new row 0.
      airportList.setSelectedIndex(0);
      this.selectionListener.selectIndex(0, true);
    }
    else
    {
      this.selectionListener.selectIndex(-1, false);
    }
    this.airportList.requestFocus();
  }

	/**
	 * Only the SELECTED event of a combo change is handled. The DESELECTED event for the old item
	 * is ignored, so the list refreshes once per change.
	 */
	public final void itemStateChanged(final ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			// The region text becomes the filter type before the list is refiltered.
			airportSource.setType(this.regionCombo.getSelectedItem().toString());
      refreshList();
		}
	}

	public final void windowOpened(final WindowEvent e)
	{
	}

	/**
	 * Closing the window with the close box acts the same as Cancel.
	 */
	public final void windowClosing(final WindowEvent e)
	{
    this.cancel();
	}

	public final void windowClosed(final WindowEvent e)
	{
	}

	public final void windowIconified(final WindowEvent e)
	{
	}

	public final void windowDeiconified(final WindowEvent e)
	{
	}

	public final void windowActivated(final WindowEvent e)
	{
	}

	public final void windowDeactivated(final WindowEvent e)
	{
	}

	/**
	 * Shared grid cell: equal weights, 5-pixel vertical and 2-pixel horizontal insets.
	 */
	private static GridBagConstraints gridConstraints(final int x, final int y)
	{
		// fill BOTH with a weight of 1 in both directions lets every cell grow with the window.
		final GridBagConstraints g;
		(g = new GridBagConstraints()).gridx = x;
		g.gridy = y;
		g.weightx = 1.0D;
		g.weighty = 1.0D;
		g.insets = new Insets(5, 2, 5, 2);
		g.fill = GridBagConstraints.BOTH;
		g.anchor = GridBagConstraints.LINE_START;
		return g;
	}

  public final void valueChanged(final ListSelectionEvent e)
  {
  }
}
