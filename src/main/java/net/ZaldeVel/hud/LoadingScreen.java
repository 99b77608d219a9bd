package net.ZaldeVel.hud;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.sky.RenderItem;

/**
 * Class for drawing a simple "loading" notice while scene assets are loading
 */
public final class LoadingScreen {

	private net.ZaldeVel.app.GameContext app;

	private Node node = null;

	private BitmapFont font;

	private String name;

	private Material darkenMaterial;

	/**
	 * Constructor
	 * 
	 * @param app
	 *            the parent application context
	 * @param dataFile
	 *            the filename of the file to be loaded
	 */
	public LoadingScreen(final net.ZaldeVel.app.GameContext app, final String dataFile) {

		this.app = app;

		/* extract filename from model location */
		int endIndex = dataFile.length();

		if (dataFile.lastIndexOf('.') >= 0) {
			endIndex = dataFile.lastIndexOf('.');
		}

		name = dataFile.substring(dataFile.lastIndexOf('/') + 1, endIndex);
	}

	/**
	 * Hide the loading screen
	 */
	public final void hide() {
		if (node != null) {
			node.removeFromParent();
		}
		node = null;
	}

	/**
	 * Show the loading screen
	 */
	public final void show() {

		// The font and backdrop material are created on the first show and reused by later calls.
		if (font == null) {

			font = FontManager.getInstance().getDefaultFont();

			this.darkenMaterial = new Material(app.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
			darkenMaterial.setColor("Color", new ColorRGBA(0.0f, 0.0f, 0.f, 0.8f));
			darkenMaterial.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		}

		BitmapText text = new BitmapText(font, false);
		text.setSize(font.getPreferredSize());
		text.setText("... loading " + name + " ...");

		// The backdrop covers one line of text. It is shifted down by the text height because the
		// text extends below its origin.
		Geometry darken = new Geometry("Darken", new Quad(text.getLineWidth(), text.getLineHeight()));
		darken.setMaterial(darkenMaterial);
		darken.setLocalTranslation(0, -text.getHeight(), -1);

		// Detaches the previous node so that repeated show calls do not stack notices.
		if (node != null) {
			node.removeFromParent();
		}

		node = new Node();

		node.attachChild(text);
		node.attachChild(darken);

		// position in the upper part of the screen
		node.setLocalTranslation(app.getCamera().getWidth() / 10,
				app.getCamera().getHeight() / 1.3f + text.getHeight() / 2f, 0f);

		app.addRenderItem(new RenderItem(node, app.getHudNode()));
	}
}
