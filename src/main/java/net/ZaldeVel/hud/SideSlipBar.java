/*
 * Draws a 600x50 textured strip with a 50x50 marker that slides along it. setDirection folds the
 * angle of a direction vector into [-pi/2, pi/2] and maps that range linearly onto the full strip
 * width, with zero at the centre.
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

import net.ZaldeVel.menu.MainApplication;

import org.openmali.FastMath;

public final class SideSlipBar extends HudElement {

	private Geometry bar;

	private AssetManager assetManager;

	public SideSlipBar(final MainApplication mapp, final HudPosition position) {

		// Base size is 600x50, and true makes the element zoomable.
		super(mapp.getGame(), 600, 50, mapp.getHudSideSlipSizeSetting(), position, true);

		assetManager = mapp.getGame().getAssetManager();

		node = new Node();

		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");

		app.getAssetManager().registerLocator(MainApplication.class.getResource("/st0.png").toString(),
				UrlLocator.class);

		mat.setTexture("ColorMap", assetManager.loadTexture("st0.png"));
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

		Quad quad = new Quad(600, 50);
		Geometry geometry = new Geometry("stalldisplay", quad);
		geometry.setMaterial(mat);
		node.attachChild(geometry);

		mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		// This second texture is also loaded while the locator is still registered; it is removed
		// only further down.
		mat.setTexture("ColorMap", assetManager.loadTexture("stb0.png"));
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

		// RectangleMesh is centred on its origin, so the translation below gives the marker's
		// centre.
		bar = new Geometry("bar", new RectangleMesh(50, 50));
		bar.setMaterial(mat);

		bar.setLocalTranslation(600 / 2, 25, 0);

		app.getAssetManager().unregisterLocator(MainApplication.class.getResource("/st0.png").toString(),
				UrlLocator.class);
		((DesktopAssetManager) app.getAssetManager()).clearCache();

		node.attachChild(bar);

		updateLayout();
	}

	/**
	 * 
	 * @param x
	 *            x component of direction vector
	 * @param y
	 *            y component of direction vector
	 */
	public final void setDirection(final float x, final float y) {

		float direction;

		// Vectors shorter than 0.01 count as straight ahead, so atan2 is not fed near-zero noise.
		if (x * x + y * y < 0.0001) {
			direction = 0.0f;
		} else {
			// signed angle of the direction vector
			direction = FastMath.atan2(y, x);

			// keep the angle within -pi/2 to pi/2
			if (direction > (float) (Math.PI / 2.0d)) {
				// This folds the angle so that opposite vectors give the same position: 3pi/4
				// becomes -pi/4.
				direction -= (float) Math.PI;
			}
			if (direction < -(float) (Math.PI / 2.0d)) {
				direction += (float) Math.PI;
			}

		}

		// x = 300 + 600 * direction / pi, so -pi/2 gives 0, pi/4 gives 450 and pi/2 gives 600. The
		// marker's centre therefore spans the strip from edge to edge.
		bar.setLocalTranslation(600 / 2 + 600 * direction * (float) (1.0d / Math.PI), 25, 0);
	}

}
