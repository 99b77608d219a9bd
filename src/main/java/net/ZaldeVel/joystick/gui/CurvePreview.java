package net.ZaldeVel.joystick.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * CurvePreview - panel that shows how commands from stick are transformed to RC channel value. It uses curve settings:
 * <ul>
 * <li>expo - exponential shape, can be negative also</li>
 * <li>off - offset around center (deadband at center)</li>
 * <li>rate - proportion of value from interval</li>
 * </ul>
 * 
 */
public final class CurvePreview extends JPanel
{
	/**
	 * scaleX starts at -1 to mark that the screen mapping is not computed yet. The first paint
	 * sets it from the panel bounds, and it is not recomputed after that, even when the panel is
	 * resized.
	 */
	private float scaleX, offsetX, scaleY, offsetY, rate, expo_k, off;

	public CurvePreview()
	{
		super(null);
		scaleX = -1;
		offsetX = 0;
		scaleY = 0;
		offsetY = 0;
		rate = 1;
		expo = 0;
		expo_k = 0;
		off = 0;
		this.setBackground(Color.WHITE);
	}
	
	/** The expo. */
	private float expo;

	/**
	 * Sets the curve.
	 * 
	 * @param expo
	 *            the expo in percent
	 * @param rate
	 *            the rate in percent
	 * @param off
	 *            the off in percent
	 */
	public final void setCurve(int expo, int rate, int off)
	{
		this.expo = (float) expo / 100.0F;
		this.rate = (float) rate / 100.0F;
		// Maps expo in -1..1 to a curve factor k in -1..1. For example, expo 50% gives tan(pi/8),
		// about 0.414, and expo 0 gives k = 0, which skips shaping below.
		expo_k = (float) Math.tan((float) Math.PI * this.expo * 0.25F);
		this.off = (float) off / 100.0F;
		repaint();
	}

	/**
	 * Converts a curve x coordinate to screen x.
	 * 
	 * @param i
	 *            the curve x coordinate
	 * @return the screen x coordinate
	 */
	private int toScreenX(int i)
	{
		return (int) (scaleX * (float) i + offsetX);
	}

	/**
	 * Converts a curve y coordinate to screen y.
	 * 
	 * @param i
	 *            the curve y coordinate
	 * @return the screen y coordinate
	 */
	private int toScreenY(int i)
	{
		return (int) (scaleY * (float) i + offsetY);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public final void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		if (scaleX < 0.0F)
		{
			Rectangle rectangle = getBounds();
			int height = rectangle.height;
			int width = rectangle.width;
			// The drawing area spans 220 curve units across and 280 down. Taking the smaller scale
			// keeps units square.
			float wx = (float) width / 220.0F;
			float wy = (float) height / 280.0F;
			float w = wx;
			if (wy < w)
			{
				w = wy;
			}
			scaleX = w;
			// The Y scale is negated so that positive values are drawn upwards.
			scaleY = -w;
			offsetX = width / 2;
			offsetY = height / 2;
		}
		graphics.setColor(Color.BLACK);
		graphics.drawLine(toScreenX(-110), toScreenY(0), toScreenX(110), toScreenY(0));
		graphics.drawLine(toScreenX(0), toScreenY(-135), toScreenX(0), toScreenY(135));
		graphics.setColor(Color.GRAY);
		graphics.drawLine(toScreenX(-100), toScreenY(-100), toScreenX(100), toScreenY(-100));
		graphics.drawLine(toScreenX(100), toScreenY(-100), toScreenX(100), toScreenY(100));
		graphics.drawLine(toScreenX(100), toScreenY(100), toScreenX(-100), toScreenY(100));
		graphics.drawLine(toScreenX(-100), toScreenY(100), toScreenX(-100), toScreenY(-100));
		graphics.setColor(Color.RED);
		int prevX = 0;
		int prevY = 0;
		// Samples every 5 units, giving 41 points. The first point only seeds prev, so 40 segments
		// are drawn.
		for (int x = -100; x <= 100; x += 5)
		{
			float value = x;
			value /= 100.0F;
			float input = value;
			// Values inside the deadband off become 0, and the rest is stretched back to 0..1. For
			// example, off 0.2 and value 0.6 give (0.6 - 0.2) / 0.8 = 0.5. off must stay below 1.
			if (value > 0.0F)
			{
				if (input < off)
				{
					input = 0.0F;
				}
				else
				{
					input = (input - off) / (1.0F - off);
				}
			}
			else if (input > -off)
			{
				input = 0.0F;
			}
			else
			{
				input = (input + off) / (1.0F - off);
			}
			float fx = input;
			// expo shaping, symmetric around zero
			if (Math.abs(expo_k) > 0.0F)
			{
				float abs = Math.abs(input);
				// This maps 0 to 0 and 1 to 1 for any k between -1 and 1. At abs = 1 the root is
				// |1 - k|, so fx = (1 - (1 - k)) / k = 1.
				fx = 1.0F - abs + 1.0F / expo_k * (1.0F - (float) Math.sqrt(1.0F - 2.0F * expo_k * (2.0F * abs - 1.0F - expo_k / 2.0F)));
				if (input < 0.0F)
				{
					fx = -fx;
				}
			}
			fx *= rate;
			// The cast truncates toward zero.
			int y = (int) (fx * 100.0F);
			if (x > -100)
			{
				graphics.drawLine(toScreenX(prevX), toScreenY(prevY), toScreenX(x), toScreenY(y));
			}
			prevX = x;
			prevY = y;
		}
	}
}
