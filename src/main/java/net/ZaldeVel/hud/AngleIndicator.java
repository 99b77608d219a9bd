/*
 * Draws a 256x256 dial on the HUD: a textured quad with a red, partly transparent triangle
 * pivoting at its centre. The constructor builds the node and then places it through the inherited
 * layout from the stored position ratios. setAngleAndScale turns the arrow about Z and stretches
 * it, but skips changes below its thresholds.
 */
package net.ZaldeVel.hud;

import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.asset.plugins.UrlLocator;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.menu.MainApplication;

/**
 * Class for drawing an angle indicator
 */
public final class AngleIndicator extends HudElement {

	private Geometry arrow;

	private Quaternion rotation = new Quaternion();

	private float lastAngle = 0.0f;

	private float lastScale = 0.0f;

	private AssetManager assetManager;

	/**
	 * Angle indicator constructor, a dial texture with a rotating triangular
	 * arrow.
	 * 
	 * @param mapp
	 *            the parent context
	 */
	public AngleIndicator(final MainApplication mapp, final HudPosition position) {

		// Base size is 256x256 pixels, the wind size setting is the zoom control, and true
		// registers the element as zoomable.
		super(mapp.getGame(), 256, 256, mapp.getHudWindSizeSetting(), position, true);

		assetManager = mapp.getGame().getAssetManager();

		// The node must exist before updateLayout at the end, because the inherited layout scales
		// and translates it.
		node = new Node();

		Material mat = new Material(assetManager,
				"Common/MatDefs/Misc/Unshaded.j3md");

		// The locator has to be registered before the texture load below and is removed again once
		// the load is done.
		app.getAssetManager().registerLocator(MainApplication.class.getResource("/stk.png").toString(),
				UrlLocator.class);

		mat.setTexture("ColorMap", assetManager.loadTexture("stk.png"));
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

		Quad quad = new Quad(256, 256);
		Geometry geometry = new Geometry("stalldisplay", quad);
		geometry.setMaterial(mat);
		node.attachChild(geometry);

		mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.setColor("Color", new ColorRGBA(1.0f, 0.0f, 0.0f, 0.9f));
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

		arrow = new Geometry("tri", new TriangleMesh(20, 40));
		arrow.setMaterial(mat);

		// TriangleMesh puts the midpoint of its base at the origin, so this translation pins the
		// arrow's pivot to the dial centre.
		arrow.setLocalTranslation(128, 128, 0);

		app.getAssetManager().unregisterLocator(MainApplication.class.getResource("/stk.png").toString(),
				UrlLocator.class);

		((DesktopAssetManager) app.getAssetManager()).clearCache();

		node.attachChild(arrow);

		this.updateLayout();

	}

	/**
	 * 
	 * @param scale
	 *            size of the arrow
	 * @param angle
	 *            rotation of the arrow
	 */
	public final void setAngleAndScale(final float scale, final float angle) {

		// Only angle changes above 0.05 rad or scale changes above 0.1 are applied, so small
		// jitter costs nothing. lastScale starts at 0, so a first call with scale 0.2 always
		// applies.
		if (Math.abs(angle - lastAngle) > 0.05  || Math.abs(scale - lastScale) > 0.1) {

			lastAngle = angle;
			lastScale = scale;

			// Height grows 2.5 times faster than width: scale 0 gives 0.5 x 0.5, while scale 1
			// gives 1.5 x 3.0.
			arrow.setLocalScale(0.5f + scale, 0.5f + 2.5f * scale, 1.0f);

			rotation.fromAngleNormalAxis(angle, Vector3f.UNIT_Z);

			arrow.setLocalTranslation(128, 128, 0);
			arrow.setLocalRotation(rotation);
		}
	}

}
