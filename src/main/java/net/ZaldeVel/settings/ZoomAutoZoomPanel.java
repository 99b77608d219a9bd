package net.ZaldeVel.settings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ZaldeVel.locale.Localization;

/**
 * Panel with the auto zoom settings.
 */
@SuppressWarnings("serial")
public final class ZoomAutoZoomPanel extends JPanel implements ChangeListener {

	private ResourceBundle resources = Localization.getInstance().getBundle();

	/**
	 * All the labels for building the UI.
	 */
	private JLabel onOffLabel;
	private JLabel factorLabel;
	private JLabel refDistLabel;
	private JLabel innerLabel;

	/**
	 * All the widgets of the UI
	 */
	protected JCheckBox autoZoomBox;
	/**
	 * Protected so other classes in the package can read and set the widgets directly.
	 */
	protected JSlider factorSlider;
	private JComboBox refDistCombo;
	protected JCheckBox innerCheck;

	private static GridBagConstraints labelConstraints(int x, int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.insets = new Insets(5, 2, 5, 2);
		return constraints;
	}

	/**
	 * Instantiates a new {@link ZoomAutoZoomPanel}.
	 */
	ZoomAutoZoomPanel() {
		// All the panels for the specific screen
		setBorder(BorderFactory.createTitledBorder(resources
				.getString("zoomAutoZoom")));
		setLayout(new GridBagLayout());

		onOffLabel = new JLabel(resources.getString("zoomAZOnOff"));
		// The trailing space matches the prefix built by setFactorText. The label shows no value
		// until the slider moves or setFactorText is called.
		factorLabel = new JLabel(resources.getString("zoomAZFactor") + " ");
		refDistLabel = new JLabel(resources.getString("zoomRefDist"));
		innerLabel = new JLabel(resources.getString("zoomInner"));

		autoZoomBox = new JCheckBox();
		innerCheck = new JCheckBox();
		factorSlider = new JSlider();
		// The slider range 1 to 19 maps through sliderToZoom to 0.01 up to 1.0.
		factorSlider.setMaximum(19);
		factorSlider.setMinimum(1);
		factorSlider.setMajorTickSpacing(1);
		factorSlider.setPaintTicks(true);
		factorSlider.setFocusable(true);
		factorSlider.setPreferredSize(new Dimension(100, 30));
		factorSlider.addChangeListener(this);
		factorSlider.setSnapToTicks(true);

		refDistCombo = new JComboBox();
		refDistCombo.setPreferredSize(new Dimension(100, 30));
		// The entry order must match the indices in setRefDistance, and every entry must end in "
		// m" for getRefDistance to parse it.
		String[] refDistances = { "5 m", "6 m", "7 m", "8 m", "9 m", "10 m",
				"15 m", "20 m", "25 m", "30 m", "40 m", "50 m", "75 m", "100 m" };
		refDistCombo.setModel(new DefaultComboBoxModel(refDistances));

		// Configuration of auto zoom
		add(onOffLabel, ZoomAutoZoomPanel.labelConstraints(0, 0));
		add(autoZoomBox, ZoomAutoZoomPanel.labelConstraints(1, 0));
		add(factorLabel, ZoomAutoZoomPanel.labelConstraints(0, 1));
		add(factorSlider, ZoomAutoZoomPanel.labelConstraints(1, 1));
		add(refDistLabel, ZoomAutoZoomPanel.labelConstraints(0, 2));
		add(refDistCombo, ZoomAutoZoomPanel.labelConstraints(1, 2));
		add(innerLabel, ZoomAutoZoomPanel.labelConstraints(0, 3));
		add(innerCheck, ZoomAutoZoomPanel.labelConstraints(1, 3));

	}

	/**
	 * Sets the factor text.
	 * 
	 * @param value
	 *            the new factor text
	 */
	public final void setFactorText(float value) {
		factorLabel.setText(resources.getString("zoomAZFactor") + " " + value);
	}

	/**
	 * Event fired when the state of a slider changes.
	 */
	@Override
	public final void stateChanged(ChangeEvent e) {
		setFactorText(ZoomAutoZoomPanel.sliderToZoom(factorSlider.getValue()));
	}

	/**
	 * Converts a slider value to a zoom value.
	 * 
	 * @param value
	 *            the value to convert
	 * @return the zoom value
	 */
	public static float sliderToZoom(float value) {
		// Two linear ranges: 1 to 9 step by 0.01 (5 gives 0.05), and 10 to 19 step by 0.1 (10
		// gives 0.1, 19 gives 1.0).
		if (value < 10) {
			return value / 100;
		} else {
			return (value - 9) / 10;
		}
	}

	/**
	 * Returns the reference distance.
	 * 
	 * @return the reference distance
	 */
	public final float getRefDistance() {
		// Returns the whole metres of the selected entry, widened to float. For example, "75 m"
		// gives 75.0.
		String wert = (String) refDistCombo.getSelectedItem();
		// Strip the " m" unit suffix
		return Integer.parseInt(wert.substring(0, wert.length() - 2));
	}

	
	/**
	 * Sets the reference distance.
	 * 
	 * @param value
	 *            the value to set
	 */
	public final void setRefDistance(float value) {
		int myValue;
		int iValue;
		// Rounds first, so 9.6 becomes 10 and selects index 5.
		iValue = Math.round(value);
		switch (iValue) {
		case 5:
			myValue = 0;
			break;
		case 6:
			myValue = 1;
			break;
		case 7:
			myValue = 2;
			break;
		case 8:
			myValue = 3;
			break;
		case 9:
			myValue = 4;
			break;
		case 10:
			myValue = 5;
			break;
		case 15:
			myValue = 6;
			break;
		case 20:
			myValue = 7;
			break;
		case 25:
			myValue = 8;
			break;
		case 30:
			myValue = 9;
			break;
		case 40:
			myValue = 10;
			break;
		case 50:
			myValue = 11;
			break;
		case 75:
			myValue = 12;
			break;
		case 100:
			myValue = 13;
			break;
		// A distance with no matching entry, for example 12, selects "5 m".
		default:
			myValue = 0;
			break;
		}
		refDistCombo.setSelectedIndex(myValue);
	}

}
