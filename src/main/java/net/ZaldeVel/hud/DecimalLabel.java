/*
 * Shows a float as black text with one truncated decimal, 5 pixels in from the top-left corner of
 * the camera view.
 */
package net.ZaldeVel.hud;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.nifty.FontManager;

public final class DecimalLabel {

	private float value = 0.0f;

	private BitmapFont font;

	private BitmapText text;

	private Node node;

	/**
	 * Decimal Label constructor
	 * 
	 * @param app
	 *            rendering context
	 */
	public DecimalLabel(final GameContext app) {

		font = FontManager.getInstance().getDefaultFont();

		text = new BitmapText(font, false);
		text.setSize(font.getPreferredSize());
		text.setColor(new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f));
		text.setText("0.0");

		node = new Node();

		node.attachChild(text);

		node.setLocalTranslation(5, -text.getHeight() + app.getCamera().getHeight() - 5, -1.0f);
	}

	/**
	 * 
	 * @return the node containing the label
	 */
	public final Node getNode() {
		return node;
	}

	/**
	 * 
	 * @param newValue
	 *            value for the label
	 */
	public final void setValue(final float newValue) {

		// Any drop redraws the text, but a rise redraws it only beyond 0.5, so 2.0 to 2.4 keeps
		// "2.0" while 2.6 shows "2.6".
		if (newValue < value || newValue > value + 0.5f) {
			value = newValue;
			int integer = (int) value;
			// This keeps the first decimal by truncation: 3.78 gives 3 and (int)37.8 - 30 = 7, so
			// the text is "3.7".
			int frac = (int) (10 * value) - integer * 10;
			text.setText(integer + "." + frac);
		}
	}
}
