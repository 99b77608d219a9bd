/*
 * Draws a 200x100 textured panel with two 20x20 markers whose centres rest at (50, 50) and (150,
 * 50). setAxisValues writes four raw axis inputs into four slots, using the indices and signs read
 * from sticks.xml in the settings directory. It then offsets each marker by 0.4 pixels per unit.
 * reloadConfig rereads that file so a new assignment applies on the next setAxisValues call.
 */
package net.ZaldeVel.hud;

import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.asset.plugins.UrlLocator;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.config.ConfigWriter;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.platform.Paths;

public final class StickDisplay extends HudElement {

	/**
	 * Slot 1 moves the left marker's x and slot 0 its y; slots 3 and 2 do the same for the right
	 * marker.
	 */
	private int[] axisValues = new int[4];

	private int axisIndexA, axisIndexB, axisIndexC, axisIndexD, signA, signB, signC, signD;

	private Geometry leftStick;

	private Geometry rightStick;

	private AssetManager assetManager;

	public StickDisplay(final MainApplication mapp, final HudPosition position) {

		super(mapp.getGame(), 200, 100, mapp.getHudStickSizeSetting(), position, true);

		assetManager = mapp.getGame().getAssetManager();

		// Indices and signs must be loaded before any setAxisValues call, because they choose
		// which slots are written.
		loadConfig();

		node = new Node();

		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");

		app.getAssetManager().registerLocator(MainApplication.class.getResource("/sd.png").toString(),
				UrlLocator.class);

		mat.setTexture("ColorMap", assetManager.loadTexture("sd.png"));
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

		Quad quad = new Quad(200, 100);
		Geometry geometry = new Geometry("buttons", quad);
		geometry.setMaterial(mat);
		node.attachChild(geometry);

		mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		// This texture is loaded while the locator for sd.png is still registered.
		mat.setTexture("ColorMap", assetManager.loadTexture("sdb.png"));
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

		leftStick = new Geometry("leftStick", new RectangleMesh(20, 20));
		leftStick.setMaterial(mat);

		leftStick.setLocalTranslation(50, 50, 0);

		node.attachChild(leftStick);

		// Both markers share one material.
		rightStick = new Geometry("leftStick", new RectangleMesh(20, 20));
		rightStick.setMaterial(mat);

		rightStick.setLocalTranslation(50 * 3, 50, 0);

		node.attachChild(rightStick);

		app.getAssetManager().unregisterLocator(MainApplication.class.getResource("/sd.png").toString(),
				UrlLocator.class);

		((DesktopAssetManager) app.getAssetManager()).clearCache();

		this.updateLayout();

	}

	private void loadConfig() {

		// ConfigWriter reads this file; each axis index must lie in 0 to 3, because it is used
		// directly as an index into axisValues.
		String path = Paths.getSettingsDir() + "sticks.xml";

		ConfigWriter configWriter = new ConfigWriter(path, true);
		axisIndexB = configWriter.getAxisIndexB();
		if (configWriter.isSignBNegative()) {
			signB = -1;
		} else {
			signB = 1;
		}
		axisIndexC = configWriter.getAxisIndexC();
		if (configWriter.isSignCNegative()) {
			signC = -1;
		} else {
			signC = 1;
		}
		axisIndexD = configWriter.getAxisIndexD();
		if (configWriter.isSignDNegative()) {
			signD = -1;
		} else {
			signD = 1;
		}
		axisIndexA = configWriter.getAxisIndexA();
		if (configWriter.isSignANegative()) {
			signA = -1;
		} else {
			signA = 1;
		}
	}

	public final void reloadConfig() {
		loadConfig();
	}

	/**
	 * If two configured indices are equal, the later assignment wins, in the order A, B, C, D. A
	 * slot that no index points to keeps its previous value.
	 */
	public final void setAxisValues(final int xl, final int yl, final int xr,
			final int yr) {

		axisValues[axisIndexA] = xl * signA;
		axisValues[axisIndexB] = xr * signB;
		axisValues[axisIndexC] = yr * signC;
		axisValues[axisIndexD] = yl * signD;

		// For example, slot 1 = 50 and slot 0 = 25 put the left marker at (70, 40). A positive
		// slot 0 therefore moves the marker down.
		leftStick.setLocalTranslation(50 + 0.4f * axisValues[1], 50 - 0.4f
				* axisValues[0], 0);
		rightStick.setLocalTranslation(50 * 3 + 0.4f * axisValues[3], 50 - 0.4f
				* axisValues[2], 0);

	}

}
