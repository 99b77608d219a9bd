/*
 * Shows a modal dialog that edits the shadow settings held by the SettingsStore singleton. For
 * each scene object, a pair of check boxes chooses whether it casts and whether it receives
 * shadows; two text fields hold float parameters, and a combo box picks a filter by index. The
 * constructor builds two titled grids and a button row, loads every widget from the store, then
 * opens the dialog; because the dialog is modal, the constructor does not return until it is
 * disposed. OK checks that both text fields parse as floats, writes all values back in one
 * setShadowSettings call and shows a notice popup, while Cancel and the window close button
 * discard the edits.
 */
package net.ZaldeVel.settings;

import java.awt.Component;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.ZaldeVel.config.SettingsStore;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.util.ErrorDialog;

/**
 * The dialog is the action listener of both of its buttons and the window listener of itself, so
 * actionPerformed tells the buttons apart by event source.
 */
public final class ShadowConfigDialog extends JDialog implements ActionListener,
		WindowListener {

	/**
	 * Localized bundle used for every title, label, button text and error message; a key missing
	 * from the bundle makes getString throw MissingResourceException during construction.
	 */
	private ResourceBundle resources = Localization.getInstance().getBundle();
	
	/**
	 * The buttons of this dialog
	 */
	private JButton cancelButton;
	private JButton okButton;
	
	/**
	 * Cast and receive pairs per object type; the flight path symbol and the line have only a cast
	 * box, so their rows leave the receive column empty.
	 */
	private JCheckBox heliCast;
	private JCheckBox heliReceive;
	private JCheckBox boxCast;
	private JCheckBox boxReceive;
	private JCheckBox ballCast;
	private JCheckBox ballReceive;
	private JCheckBox balloonCast;
	private JCheckBox balloonReceive;
	private JCheckBox cageCast;
	private JCheckBox cageReceive;
	private JCheckBox pylonCast;
	private JCheckBox pylonReceive;
	private JCheckBox basketCast;
	private JCheckBox basketReceive;
	private JCheckBox flightPathSymbolCast;
	private JCheckBox lineCast;
	private JCheckBox rotorCast;
	private JCheckBox rotorReceive;
	/**
	 * Both fields hold float values as text and are parsed only when OK is pressed.
	 */
	private JTextField lambdaField;
	private JTextField intensityField;
	/**
	 * The selected index, not the entry text, is what gets loaded and stored, so each entry's
	 * position in the list is its stored value.
	 */
	private JComboBox filterCombo;
	
	/**
	 * All the labels for building the UI.
	 */
	private JLabel castLabel;
	private JLabel receiveLabel;
	private JLabel heliLabel;
	private JLabel boxLabel;
	private JLabel ballLabel;
	private JLabel balloonLabel;
	private JLabel cageLabel;
	private JLabel pylonLabel;
	private JLabel basketLabel;
	private JLabel flightPathSymbolLabel;
	private JLabel lineLabel;
	private JLabel rotorLabel;
	private JLabel lambdaLabel;
	private JLabel intensityLabel; 
	private JLabel edgeLabel;
	
	
	
	// All the panels for building the UI
	private JPanel shadowsPanel;
	private JPanel detailsPanel;

	// Always places the component in the first column; x is ignored.
	private static GridBagConstraints gridConstraints(int x, int y) {
		// Used only for the two panels in the content pane; fill BOTH with weight 1 lets each
		// panel stretch with the dialog in both directions.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(5, 2, 5, 2);
		constraints.fill = GridBagConstraints.BOTH;
		return constraints;
	}
	
	/**
	 * Every cell gets weight 1 in both directions, so spare space is split evenly across columns
	 * and rows, while the widgets themselves stretch horizontally only.
	 */
	private static GridBagConstraints cellConstraints(int x, int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(5, 2, 5, 2);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		return constraints;
	}
	

	public ShadowConfigDialog(Frame owner) {
		super((java.awt.Frame) null);

		// General dialog settings
		setModal(true);
		setAlwaysOnTop(true);
		setTitle(resources.getString("shadowConfiguration"));

		// Closing from the title bar disposes the dialog without storing anything, the same as
		// Cancel.
		addWindowListener(this);

		// Use a grid bag layout for the content pane.
		getContentPane().setLayout(new GridBagLayout());


		// All the Labels and their text
		castLabel = new JLabel(resources.getString("shadowCast"));
		castLabel.setHorizontalAlignment(SwingConstants.LEFT);
		receiveLabel = new JLabel(resources.getString("shadowReceive"));
		receiveLabel.setHorizontalAlignment(SwingConstants.LEFT);
		heliLabel = new JLabel(resources.getString("shadowHeli"));
		heliLabel.setHorizontalAlignment(SwingConstants.LEFT);
		boxLabel = new JLabel(resources.getString("shadowBox"));
		boxLabel.setHorizontalAlignment(SwingConstants.LEFT);
		ballLabel = new JLabel(resources.getString("shadowBall"));
		ballLabel.setHorizontalAlignment(SwingConstants.LEFT);
		balloonLabel = new JLabel(resources.getString("shadowBalloon"));
		balloonLabel.setHorizontalAlignment(SwingConstants.LEFT);
		cageLabel = new JLabel(resources.getString("shadowCage"));
		cageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		pylonLabel = new JLabel(resources.getString("shadowPylon"));
		pylonLabel.setHorizontalAlignment(SwingConstants.LEFT);
		basketLabel = new JLabel(resources.getString("shadowBasket"));
		basketLabel.setHorizontalAlignment(SwingConstants.LEFT);
		flightPathSymbolLabel = new JLabel(resources.getString("shadowFlightPathSymbol"));
		flightPathSymbolLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lineLabel = new JLabel(resources.getString("shadowLine"));
		lineLabel.setHorizontalAlignment(SwingConstants.LEFT);
		rotorLabel = new JLabel(resources.getString("shadowRotor"));
		rotorLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lambdaLabel = new JLabel(resources.getString("shadowLambda"));
		lambdaLabel.setHorizontalAlignment(SwingConstants.LEFT);
		intensityLabel = new JLabel(resources.getString("shadowIntensity"));
		intensityLabel.setHorizontalAlignment(SwingConstants.LEFT);
		edgeLabel = new JLabel(resources.getString("shadowEdge"));
		edgeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		
		// All the JCheckBoxes.
		heliCast = new JCheckBox();
		heliCast.setHorizontalAlignment(SwingConstants.RIGHT);
		heliReceive = new JCheckBox();
		heliReceive.setHorizontalAlignment(SwingConstants.RIGHT);
		boxCast = new JCheckBox();
		boxCast.setHorizontalAlignment(SwingConstants.RIGHT);
		boxReceive = new JCheckBox();
		boxReceive.setHorizontalAlignment(SwingConstants.RIGHT);
		ballCast = new JCheckBox();
		ballCast.setHorizontalAlignment(SwingConstants.RIGHT);
		ballReceive = new JCheckBox();
		ballReceive.setHorizontalAlignment(SwingConstants.RIGHT);
		balloonCast = new JCheckBox();
		balloonCast.setHorizontalAlignment(SwingConstants.RIGHT);
		balloonReceive = new JCheckBox();
		balloonReceive.setHorizontalAlignment(SwingConstants.RIGHT);
		cageCast = new JCheckBox();
		cageCast.setHorizontalAlignment(SwingConstants.RIGHT);
		cageReceive = new JCheckBox();
		cageReceive.setHorizontalAlignment(SwingConstants.RIGHT);
		pylonCast = new JCheckBox();
		pylonCast.setHorizontalAlignment(SwingConstants.RIGHT);
		pylonReceive = new JCheckBox();
		pylonReceive.setHorizontalAlignment(SwingConstants.RIGHT);
		basketCast = new JCheckBox();
		basketCast.setHorizontalAlignment(SwingConstants.RIGHT);
		basketReceive = new JCheckBox();
		basketReceive.setHorizontalAlignment(SwingConstants.RIGHT);
		flightPathSymbolCast = new JCheckBox();
		flightPathSymbolCast.setHorizontalAlignment(SwingConstants.RIGHT);
		lineCast = new JCheckBox();
		lineCast.setHorizontalAlignment(SwingConstants.RIGHT);
		rotorCast = new JCheckBox();
		rotorCast.setHorizontalAlignment(SwingConstants.RIGHT);
		rotorReceive = new JCheckBox();
		rotorReceive.setHorizontalAlignment(SwingConstants.RIGHT);

		lambdaField = new JTextField();
		lambdaField.setHorizontalAlignment(SwingConstants.RIGHT);
		intensityField = new JTextField();
		intensityField.setHorizontalAlignment(SwingConstants.RIGHT);

		
		// Entry order defines the stored filter numbers: index 0 is Nearest and index 5 is PCF8,
		// so reordering or inserting entries changes what existing stored values mean.
		filterCombo = new JComboBox(new String[] { "Nearest", "Bilinear", "Dither", "PCF4", "PCF-Poisson", "PCF8" });
		filterCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);

		
		// All the panels for the specific screen
		shadowsPanel = new JPanel();
		shadowsPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("shadows")));
		shadowsPanel.setLayout(new GridBagLayout());

		detailsPanel = new JPanel();
		detailsPanel.setBorder(BorderFactory.createTitledBorder(resources.getString("shadowDetails")));
		detailsPanel.setLayout(new GridBagLayout());

		
		// Add all the items in the correct order and position to the panel.
		shadowsPanel.add(castLabel, cellConstraints(1,0));
		shadowsPanel.add(receiveLabel, cellConstraints(2,0));
		shadowsPanel.add(heliLabel, cellConstraints(0,1));
		shadowsPanel.add(heliCast, cellConstraints(1,1));
		shadowsPanel.add(heliReceive, cellConstraints(2,1));
		shadowsPanel.add(boxLabel, cellConstraints(0,2));
		shadowsPanel.add(boxCast, cellConstraints(1,2));
		shadowsPanel.add(boxReceive, cellConstraints(2,2));
		shadowsPanel.add(ballLabel, cellConstraints(0,3));
		shadowsPanel.add(ballCast, cellConstraints(1,3));
		shadowsPanel.add(ballReceive, cellConstraints(2,3));
		shadowsPanel.add(balloonLabel, cellConstraints(0,4));
		shadowsPanel.add(balloonCast, cellConstraints(1,4));
		shadowsPanel.add(balloonReceive, cellConstraints(2,4));
		shadowsPanel.add(cageLabel, cellConstraints(0,5));
		shadowsPanel.add(cageCast, cellConstraints(1,5));
		shadowsPanel.add(cageReceive, cellConstraints(2,5));
		shadowsPanel.add(pylonLabel, cellConstraints(0,6));
		shadowsPanel.add(pylonCast, cellConstraints(1,6));
		shadowsPanel.add(pylonReceive, cellConstraints(2,6));
		shadowsPanel.add(basketLabel, cellConstraints(0,7));
		shadowsPanel.add(basketCast, cellConstraints(1,7));
		shadowsPanel.add(basketReceive, cellConstraints(2,7));
		shadowsPanel.add(flightPathSymbolLabel, cellConstraints(0,9));
		shadowsPanel.add(flightPathSymbolCast, cellConstraints(1,9));
		shadowsPanel.add(lineLabel, cellConstraints(0,10));
		shadowsPanel.add(lineCast, cellConstraints(1,10));
		// Rows are placed by gridy, not by add order, so the rotor row appears at row 8, between
		// basket and flight path symbol.
		shadowsPanel.add(rotorLabel, cellConstraints(0,8));
		shadowsPanel.add(rotorCast, cellConstraints(1,8));
		shadowsPanel.add(rotorReceive, cellConstraints(2,8));
		

		getContentPane().add(shadowsPanel, gridConstraints(0, 0));
		

		// Intensity is shown above lambda; the row order here is independent of the argument order
		// used when storing.
		detailsPanel.add(intensityLabel, cellConstraints(0,0));
		detailsPanel.add(intensityField, cellConstraints(1,0));
		detailsPanel.add(lambdaLabel, cellConstraints(0,1));
		detailsPanel.add(lambdaField, cellConstraints(1,1));
		detailsPanel.add(edgeLabel, cellConstraints(0,2));
		detailsPanel.add(filterCombo, cellConstraints(1,2));

		getContentPane().add(detailsPanel, gridConstraints(0, 1));
		
		// And last, but not least, the buttons...
		cancelButton = new JButton();		
		okButton = new JButton();
		
		okButton.setText(resources.getString("buttonOK"));
		okButton.addActionListener(this);
		okButton.setMinimumSize(new Dimension(140, 23));
		okButton.setPreferredSize(new Dimension(140, 23));
		cancelButton.setText(resources.getString("buttonCancel"));
		cancelButton.addActionListener(this);
		cancelButton.setMinimumSize(new Dimension(140, 23));
		cancelButton.setPreferredSize(new Dimension(140, 23));
		
		
		JPanel buttonPanel = new JPanel();	
		
		FlowLayout l = (FlowLayout) buttonPanel.getLayout();
		l.setAlignment(FlowLayout.RIGHT);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		// JDialog.add forwards to the content pane, so the button row becomes row 2 below the two
		// panels, stretched horizontally with its buttons flush right.
		this.add(buttonPanel, cellConstraints(0,2));

		// Pressing Enter activates OK, which runs the same validation as a click.
		getRootPane().setDefaultButton(okButton);
		
		// Determine the size of the monitor, so we can place the dialog
		// in an appropriate position.
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();

		// Place the dialog in the middle of the primary screen
		this.setLocationRelativeTo(null);
		// Centres the dialog on the primary screen using its preferred size, overriding the
		// placement from the line above; for example, a 1920x1080 screen and a 400x600 preferred
		// size give (760, 240). pack then sets the size to that same preferred size.
		this.setLocation(
				(int) (screenSize.getWidth() / 2
						- this.getPreferredSize().width / 2),
						(int) (screenSize.getHeight() / 2
								- this.getPreferredSize().height / 2));

		pack();
		
		// The widgets are loaded after layout and packing; their initial state does not change
		// their size.
		heliCast.setSelected(SettingsStore.getInstance().isHeliCastShadow());
		heliReceive.setSelected(SettingsStore.getInstance().isHeliReceiveShadow());
		boxCast.setSelected(SettingsStore.getInstance().isBoxCastShadow());
		boxReceive.setSelected(SettingsStore.getInstance().isBoxReceiveShadow());
		ballCast.setSelected(SettingsStore.getInstance().isBallCastShadow());
		ballReceive.setSelected(SettingsStore.getInstance().isBallReceiveShadow());
		balloonCast.setSelected(SettingsStore.getInstance().isBalloonCastShadow());
		balloonReceive.setSelected(SettingsStore.getInstance().isBalloonReceiveShadow());
		cageCast.setSelected(SettingsStore.getInstance().isCageCastShadow());
		cageReceive.setSelected(SettingsStore.getInstance().isCageReceiveShadow());
		pylonCast.setSelected(SettingsStore.getInstance().isPylonCastShadow());
		pylonReceive.setSelected(SettingsStore.getInstance().isPylonReceiveShadow());
		basketCast.setSelected(SettingsStore.getInstance().isBasketCastShadow());
		basketReceive.setSelected(SettingsStore.getInstance().isBasketReceiveShadow());
		flightPathSymbolCast.setSelected(SettingsStore.getInstance().isFlightPathSymbolCastShadow());
		lineCast.setSelected(SettingsStore.getInstance().isLineCastShadow());
		rotorCast.setSelected(SettingsStore.getInstance().isRotorCastShadow());
		rotorReceive.setSelected(SettingsStore.getInstance().isRotorReceiveShadow());
		
		// Concatenating with an empty string turns the stored value into text that
		// Float.parseFloat reads back on OK.
		lambdaField.setText(SettingsStore.getInstance().getShadowLambda() + "");
		intensityField.setText(SettingsStore.getInstance().getShadowIntensity() + "");
		
		// JComboBox rejects an index outside -1..5 with an IllegalArgumentException, so the stored
		// filter must fit the list length.
		filterCombo.setSelectedIndex(SettingsStore.getInstance().getShadowFilter());
		
		
		// Because the dialog is modal, this call blocks until dispose runs from OK, Cancel or
		// windowClosing, so it must stay the last step.
		setVisible(true);
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Empty or non-numeric text in a float field is reported before anything is stored, and
		// the dialog stays open.
		if (ae.getSource() == okButton) {
			// Both fields are checked before anything is stored, so a bad value in either leaves
			// the store unchanged; for example, "0.5" or "1e-3" pass, while "" or "abc" stop here.
			for (JTextField field : new JTextField[] {lambdaField, intensityField}) {
				try {
					Float.parseFloat(field.getText());
				} catch (NumberFormatException e) {
					// The message shows the offending text after an opening quote, followed by the
					// localized notValidNumber text; returning keeps the dialog open for
					// correction.
					new ErrorDialog(this, "\"" + field.getText() + resources.getString("notValidNumber"));
					return;
				}
			}
			
			// The argument order must match setShadowSettings and differs from the on-screen
			// order: line, rotor cast, rotor receive and then flight path symbol follow the basket
			// pair. Parsing again here cannot fail after the check above.
			SettingsStore.getInstance().setShadowSettings(
					heliCast.isSelected(),
					heliReceive.isSelected(),
					boxCast.isSelected(),
					boxReceive.isSelected(),
					ballCast.isSelected(),
					ballReceive.isSelected(),
					balloonCast.isSelected(),
					balloonReceive.isSelected(),
					cageCast.isSelected(),
					cageReceive.isSelected(),
					pylonCast.isSelected(),
					pylonReceive.isSelected(),
					basketCast.isSelected(),
					basketReceive.isSelected(),
					lineCast.isSelected(),
					rotorCast.isSelected(),
					rotorReceive.isSelected(),
					flightPathSymbolCast.isSelected(),
					Float.parseFloat(lambdaField.getText()),
					Float.parseFloat(intensityField.getText()),
					filterCombo.getSelectedIndex()
			);

			// The notice is shown only after the store has been updated and before the dialog
			// closes.
			PopupManager.getInstance().showNoticePopup(
					resources.getString("warningShadow"));

			this.dispose();
		} else if (ae.getSource() == cancelButton) {
			this.dispose();
		}

	}

	/**
	 * Required by WindowListener; only closing is handled.
	 */
	@Override
	public final void windowOpened(WindowEvent e) {
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// Disposing here ends the modal wait, so the constructor returns with the store unchanged,
		// exactly as with Cancel.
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
}
