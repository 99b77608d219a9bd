package net.ZaldeVel.joystick.gui;

import javax.swing.JProgressBar;

import net.ZaldeVel.input.AxisMath;
import net.ZaldeVel.input.InputDevice;
import net.java.games.input.Component;

/**
 * AxisMonitor - monitoring axis input (updates curve processing information as calibration)
 */
final class AxisMonitor extends Thread
{
	private volatile boolean stopped;
	private int pollIntervalMs;
	private float minSeen;
	private float maxSeen;
	private AxisCurve curve;
	private JProgressBar bar;
	private Component axis;
	private InputDevice device;

	/**
	 * Instantiates a new axis monitor and starts it.
	 * 
	 * @param device
	 *            the device
	 * @param component
	 *            the monitored axis
	 * @param curve
	 *            the curve to calibrate
	 * @param bar
	 *            the bar showing the processed value
	 * @param i
	 *            not used
	 */
	public AxisMonitor(InputDevice device, Component component, AxisCurve curve, JProgressBar bar, int i)
	{
		this.curve = curve;
		this.bar = bar;
		pollIntervalMs = 1;
		axis = component;
		this.device = device;
		bar.setMaximum(100);
		bar.setMinimum(-100);
		stopped = false;
		minSeen = Float.MAX_VALUE;
		// Together with minSeen it guarantees that the first reading sets both extremes.
		maxSeen = -Float.MAX_VALUE;
		start();
	}

	/**
	 * Asks the thread to stop.
	 * 
	 * @param flag
	 *            not used
	 */
	public final void requestStop(boolean flag)
	{
		stopped = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run()
	{
		Component component = axis;
		// the first reading is discarded
		component.getPollData();
		while (!stopped)
		{
			component = axis;
			float value = component.getPollData();
			if (value < minSeen)
			{
				minSeen = value;
			}
			if (value > maxSeen)
			{
				maxSeen = value;
			}

			float positiveScale = 0.0F;
			float center = curve.getCenter();
			// Scales so that the farthest reading seen on each side of center maps to 1. For
			// example, center 0 and maxSeen 0.8 give 1.25. A side not yet seen keeps scale 0,
			// which avoids dividing by zero.
			if (center < maxSeen)
			{
				positiveScale = (float) (1.0D / (maxSeen - center));
			}
			float negativeScale = 0.0F;
			if (center > minSeen)
			{
				negativeScale = (float) (1.0D / (center - minSeen));
			}
			curve.setPositiveScale(positiveScale);
			curve.setNegativeScale(negativeScale);
			float normalized = AxisMath.normalize(value, curve.getPositiveScale(), curve.getNegativeScale(), curve.getCenter());
			// The bar was limited to -100..100 in the constructor.
			bar.setValue((int) (100F * normalized));
			try
			{
				sleep(pollIntervalMs);
			}
			catch (InterruptedException interruptedexception)
			{
				// The interrupt is only printed. The loop keeps running until stopped is set.
				interruptedexception.printStackTrace();
			}
		}

	}
}
