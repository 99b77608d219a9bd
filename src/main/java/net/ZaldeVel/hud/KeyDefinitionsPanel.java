/*
 * Lists key names beside their localized action labels over a half-transparent dark quad. Two zoom
 * rows come first, then one row per entry of the input device's key mapping. updateLayout sizes
 * the panel from the widest key and label texts plus 20 pixels per row, then places it from the
 * stored ratios without any zoom scaling. recomputeRatios writes the ratios back using that
 * unscaled size. update does nothing, so a pending scaleBy never takes effect.
 */
package net.ZaldeVel.hud;

import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import java.util.HashMap;

import net.ZaldeVel.controls.ButtonMapping;
import net.ZaldeVel.input.KeyBindings;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.nifty.FontManager;

public final class KeyDefinitionsPanel extends HudElement {

	private Geometry darken = null;

	private BitmapText[] labelTexts;

	private BitmapText[] valueTexts;

	private float panelWidth, panelHeight;

	/**
	 * Constructor
	 * 
	 * @param mapp
	 *            the parent context
	 * @param position
	 *            the stored position of this display
	 */
	public KeyDefinitionsPanel(final MainApplication mapp, final HudPosition position) {
		// Passes false, so the panel is registered as not zoomable.
		super(mapp.getGame(), 200, 200, mapp.getKeyDefinitionsSizeSetting(), position, false);

		// The panel is built here, once; no other code in this class calls updateLayout.
		updateLayout();
	}

	@Override
	protected final void updateLayout() {

		Material darkenMaterial = new Material(app.getAssetManager(),
				"Common/MatDefs/Misc/Unshaded.j3md");
		darkenMaterial.setColor("Color", new ColorRGBA(0.0f, 0.0f, 0.f, 0.5f));
		darkenMaterial.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

		// Two rows are reserved for the zoom in and zoom out keys, which are shown even when there
		// is no mapping.
		int numButtons = 2;

		HashMap<Integer, Integer> map = null;
		boolean buttonMapLoaded = true;

		// If the button map cannot be read, node stays empty and no panel is built.
		try {
			// The map's keys are key codes and its values are button ids; a null map leaves only
			// the two zoom rows.
			map = app.getInputDevice().getKeyMapping();
		} catch (Exception e) {
			// With an empty node, panelWidth and panelHeight keep their previous values, which are
			// 0 on the first build.
			node = new Node();
			buttonMapLoaded = false;
		}

		if (buttonMapLoaded) {

			if (map != null) {
				numButtons += map.size();
			}

			float keyWidth = 0;
			float labelWidth = 0;
			final FontManager manager = FontManager.getInstance();

			float currentWidth;

			currentWidth = manager.getTextWidth(KeyBindings.getInstance()
					.getKeyName(MainApplication.zoomInKey));
			if (currentWidth > keyWidth) {
				keyWidth = currentWidth;
			}

			currentWidth = manager.getTextWidth(KeyBindings.getInstance()
					.getKeyName(MainApplication.zoomOutKey));
			if (currentWidth > keyWidth) {
				keyWidth = currentWidth;
			}

			currentWidth = manager.getTextWidth(Localization
					.getInstance().getBundle()
					.getString("zoomIn"));
			if (currentWidth > labelWidth) {
				labelWidth = currentWidth;
			}

			currentWidth = manager.getTextWidth(Localization
					.getInstance().getBundle()
					.getString("zoomOut"));
			if (currentWidth > labelWidth) {
				labelWidth = currentWidth;
			}

			if (map != null) {
				for (Integer key : map.keySet()) {

					// The label for a button id sits at index buttonId + 1 in the ButtonMapping
					// labels.
					int buttonId = map.get(key);
					currentWidth = manager.getTextWidth(KeyBindings.getInstance()
							.getKeyName(key));
					if (currentWidth > keyWidth) {
						keyWidth = currentWidth;
					}

					currentWidth = manager.getTextWidth(Localization
							.getInstance().getBundle()
							.getString(
									ButtonMapping.getInstance().getLabels()[buttonId + 1]));
					if (currentWidth > labelWidth) {
						labelWidth = currentWidth;
					}

				}

			}

			// Key text starts at x = 10 and labels start at keyWidth + 20, so 30 covers both gaps.
			// For example, keyWidth 40 and labelWidth 80 give a width of 150.
			panelWidth = keyWidth + 30 + labelWidth;

			// Each row is 20 pixels high, so five rows make the panel 100 pixels tall.
			int scrollLength = numButtons * 20;

			panelHeight = scrollLength;

			valueTexts = new BitmapText[numButtons];
			labelTexts = new BitmapText[numButtons];

			for (int i = 0; i < numButtons; i++) {

				valueTexts[i] = new BitmapText(FontManager.getInstance()
						.getFont(), false);
				labelTexts[i] = new BitmapText(FontManager.getInstance()
						.getFont(), false);

				// Row 0 sits at the top: with five rows, rows 0 to 4 sit at y = 100, 80, 60, 40
				// and 20.
				valueTexts[i].setLocalTranslation(10, (numButtons - i) * 20, 0);
				labelTexts[i].setLocalTranslation(keyWidth + 20,
						(numButtons - i) * 20, 0);

			}

			valueTexts[0].setText(" "
					+ KeyBindings.getInstance().getKeyName(MainApplication.zoomInKey));
			valueTexts[1].setText(" "
					+ KeyBindings.getInstance().getKeyName(MainApplication.zoomOutKey));
			labelTexts[0].setText(Localization.getInstance()
					.getBundle().getString("zoomIn"));
			labelTexts[1].setText(Localization.getInstance()
					.getBundle().getString("zoomOut"));

			// Mapped rows start after the two zoom rows and follow the map's iteration order.
			int value = 2;

			if (map != null) {
				for (Integer key : map.keySet()) {

					int buttonId = map.get(key);
					valueTexts[value].setText(" " + KeyBindings.getInstance().getKeyName(key));
					labelTexts[value++].setText(Localization.getInstance()
							.getBundle()
							.getString(
									ButtonMapping.getInstance().getLabels()[buttonId + 1]));
				}
			}

			node = new Node();

			darken = new Geometry("StatsDarken", new Quad(panelWidth,
					panelHeight));

			darken.setMaterial(darkenMaterial);

			// z = -1 keeps the dark quad behind the texts at z = 0.
			darken.setLocalTranslation(0, 0, -1);

			node.attachChild(darken);

			for (int i = 0; i < numButtons; i++) {
				node.attachChild(valueTexts[i]);
				node.attachChild(labelTexts[i]);
			}

		}

		final int height = app.getCamera().getHeight();
		final int width = app.getCamera().getWidth();

		// absolute pixel value
		posY = this.ratioY * (height - panelHeight);
		// Ratio 0.5 on a 600-pixel-high screen with a 100-pixel panel gives posY = 0.5 * 500 =
		// 250.
		posX = this.ratioX * (width - panelWidth);

		node.setLocalTranslation(posX, posY, -1.0f);

	}

	@Override
	public final float getWidth() {
		return panelWidth;
	}

	@Override
	public final float getHeight() {
		return panelHeight;
	}

	@Override
	public final void update(final long deltaTime, final long currentTime) {

	}

	@Override
	protected final void recomputeRatios() {

		int w = app.getCamera().getWidth();
		int h = app.getCamera().getHeight();

		// total length - display length = absolute position / ratio
		if (h - panelHeight <= 0) {
			ratioY = 0.0f;
		} else {
			ratioY = posY / (h - panelHeight);
		}

		if (w - panelWidth <= 0) {
			ratioX = 0.0f;
		} else {
			ratioX = posX / (w - panelWidth);
		}

		// Writing the ratios into the HudPosition lets the next build restore the same place.
		position.setLeftValue(ratioX);
		position.setRightValue(ratioY);
	}

}
