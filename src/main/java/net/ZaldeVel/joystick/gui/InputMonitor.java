package net.ZaldeVel.joystick.gui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.ZaldeVel.input.ButtonSetting;
import net.ZaldeVel.input.InputDevice;
import net.java.games.input.Component;

/**
 * InputMonitor - a class that monitors state of inputs (axis/buttons) and marks in red the labels whose input state
 * differs from the associated check box
 *
 */
final class InputMonitor extends Thread
{
	/** The stopped. */
	private volatile boolean stopped;
	private JLabel[] labels;
	private InputDevice device;
	private JCheckBox[] checkBoxes;
	private Vector conditions;
	private int offset;

	/**
	 * Instantiates a new input monitor and starts it.
	 * 
	 * @param dev
	 *            the device
	 * @param labels
	 *            the labels to mark
	 * @param checkBoxes
	 *            the expected states
	 * @param conditions
	 *            the button settings
	 * @param offset
	 *            the index of the first label used by the button settings
	 */
	public InputMonitor(InputDevice dev, JLabel[] labels, JCheckBox[] checkBoxes, Vector conditions, int offset)
	{
		this.device = dev;
		this.labels = labels;
		this.checkBoxes = checkBoxes;
		this.offset = offset;
		this.conditions = conditions;
		stopped = false;
		// Starts polling at once, so every field is assigned before start().
		start();
	}

	/**
	 * Asks the thread to stop.
	 * 
	 * @param quiet
	 *            not used
	 */
	public final void requestStop(boolean quiet)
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
		// The component list is read once. labels and checkBoxes must have at least as many
		// entries as it does.
		Component[] componentList = device.getComponents();
		while (!stopped)
		{
			device.getController().poll();
			for (int index = 0; index < componentList.length; index++)
			{
				// Any non-zero poll value counts as active. XOR turns the label red when that
				// state differs from the check box.
				if (componentList[index].getPollData() != 0.0f ^ checkBoxes[index].isSelected())
				{
					labels[index].setForeground(Color.RED);
				}
				else
				{
					labels[index].setForeground(Color.BLACK);
				}
			}
			for (int index = 0; index < conditions.size(); index++)
			{
				// Condition i uses the label and check box at offset + i, after those of the raw
				// components.
				if (((ButtonSetting) conditions.get(index)).isActive(device) ^ checkBoxes[index + offset].isSelected())
				{
					labels[index + offset].setForeground(Color.RED);
				}
				else
				{
					labels[index + offset].setForeground(Color.BLACK);
				}
			}
			try
			{
				// About 20 passes per second. An interrupt is ignored, so only requestStop ends
				// the loop.
				sleep(50L);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
