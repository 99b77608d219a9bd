/*
 * Panel for editing a five-point curve. Each point has a vertical slider from -range to range with
 * a percent label above it and, unless scaleMax is negative, an output label below it, next to a
 * CurveDisplay that draws the points. Slider moves and setValues both write into the values array
 * and then call refresh. refresh pushes values back to the sliders, labels and display, so values
 * is the one source of what is shown.
 */
package net.ZaldeVel.joystick.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class CurveEditor extends JPanel implements ChangeListener
{
	static final int MAX_RATES = 5;
	private String title;
	int[] values;
	private int range;
	private float scaleMax;
	private boolean hasOutput = false;

	private JSlider[] sliders;

	private JLabel[] valueLabels;

	private JLabel[] outputLabels;

	private CurveDisplay curveView;
	private boolean centered;

	public CurveEditor(String name, int range, float scaleMax, boolean centered)
	{
		super(new GridBagLayout());
		this.title = name;
		values = new int[MAX_RATES];
		this.range = range;
		this.centered = centered;
		// A negative scaleMax turns the output row off. hasOutput must be set before buildUi,
		// which creates outputLabels only when it is true.
		if (scaleMax < 0.0F)
		{
			hasOutput = false;
		}
		else
		{
			hasOutput = true;
			this.scaleMax = scaleMax;
		}
		buildUi();
	}

	/**
	 * Every cell gets equal weight, horizontal fill and insets of 5 pixels vertically and 2
	 * horizontally.
	 */
	private static GridBagConstraints createConstraints(int x, int y)
	{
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

	private void buildUi()
	{
		setBorder(BorderFactory.createTitledBorder(title));
		curveView = new CurveDisplay();
		add(curveView, createConstraints(1, 0));
		curveView.setPreferredSize(new Dimension(130, 130));
		curveView.setMinimumSize(new Dimension(130, 130));
		curveView.setMaximumSize(new Dimension(130, 130));
		curveView.setPoints(values);
		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new GridBagLayout());
		valueLabels = new JLabel[MAX_RATES];
		for (int value = 0; value < MAX_RATES; value++)
		{
			valueLabels[value] = new JLabel(" -100% ");
		}
		Font font = new Font(valueLabels[0].getFont().getName(), Font.BOLD, 11);
		sliders = new JSlider[MAX_RATES];
		if (hasOutput)
		{
			outputLabels = new JLabel[MAX_RATES];
		}
		// Column index holds its value label in row 0, its slider in row 1 and, with output, its
		// output label in row 2.
		for (int index = 0; index < MAX_RATES; index++)
		{
			valueLabels[index].setFont(font);
			valueLabels[index].setHorizontalAlignment(SwingConstants.CENTER);
			valueLabels[index].setPreferredSize(new Dimension(valueLabels[index].getWidth(), 14));
			inputPanel.add(valueLabels[index], createConstraints(index, 0));
			sliders[index] = new JSlider();
			sliders[index].setMaximum(range);
			sliders[index].setMinimum(-range);
			sliders[index].setMajorTickSpacing(25);
			sliders[index].setMinorTickSpacing(5);
			sliders[index].setPaintTicks(true);
			sliders[index].setFocusable(true);
			sliders[index].addChangeListener(this);
			sliders[index].setOrientation(SwingConstants.VERTICAL);
			sliders[index].setPreferredSize(new Dimension(35, 135));
			inputPanel.add(sliders[index], createConstraints(index, 1));

			if (hasOutput)
			{
				outputLabels[index] = new JLabel("   0   ");
				outputLabels[index].setFont(font);
				outputLabels[index].setHorizontalAlignment(SwingConstants.CENTER);
				outputLabels[index].setPreferredSize(new Dimension(outputLabels[index].getWidth(), 14));
				inputPanel.add(outputLabels[index], createConstraints(index, 2));
			}
		}
		add(inputPanel, createConstraints(0, 0));
		// Brings sliders, labels and display in line with the initial all-zero values.
		refresh();
	}

	@Override
	public final void stateChanged(ChangeEvent event)
	{
		JSlider source = (JSlider) event.getSource();
		for (int index = 0; index < MAX_RATES; index++)
		{
			if (source == sliders[index])
			{
				values[index] = sliders[index].getValue();
				refresh();
				return;
			}
		}
	}

	/**
	 * curve needs at least MAX_RATES entries; any extra entries are ignored.
	 */
	public final void setValues(int[] curve)
	{
		for (int index = 0; index < MAX_RATES; index++)
		{
			values[index] = curve[index];
		}
		refresh();
	}

	public final void refresh()
	{
		for (int index = 0; index < MAX_RATES; index++)
		{
			// A slider fires stateChanged only when its value changes; that copies the same value
			// back and re-enters refresh, and the nesting ends once every slider matches values.
			sliders[index].setValue(values[index]);
			valueLabels[index].setText(values[index] + "%");
			if (hasOutput)
			{
				// Centered curves map -100..100% to -scaleMax..scaleMax, e.g. scaleMax 1000 and
				// 50% give 500. Otherwise the range maps to 0..scaleMax, e.g. 0% gives
				// round(1000*100)/200 = 500.
				if (centered)
				{
					outputLabels[index].setText((int) (Math.round((scaleMax * values[index]) / 100.0D)) + "");
				}
				else
				{
					outputLabels[index].setText((int) (Math.round((scaleMax * (values[index] + 100))) / 200.0D) + "");
				}
			}
		}
		curveView.setPoints(values);
	}
}
