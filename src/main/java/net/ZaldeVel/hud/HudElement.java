package net.ZaldeVel.hud;

import com.jme3.scene.Node;

import org.openmali.FastMath;

/**
 * Draggable HUD element. Its size is baseWidth x baseHeight times scale times a screen-diagonal
 * factor. Its position is stored as ratios of the free screen space.
 */
public class HudElement extends net.ZaldeVel.engine.Widget implements Draggable {

	protected net.ZaldeVel.app.GameContext app;

	protected Node node;

	private float scale;

	/**
	 * A value of 0 means no scale change is waiting.
	 */
	private float pendingScale = 0.0f;

	// base y
	protected int baseHeight;

	// base x
	private int baseWidth;

	private Adjustable zoomControl;

	protected HudPosition position;

	// absolute pixel values
	protected float posX = 0, posY = 0;

	private float pixelScale;

	protected float ratioX;

	protected float ratioY;

	public HudElement(final net.ZaldeVel.app.GameContext app, final int baseWidth, final int baseHeight,
			final Adjustable zoomControl, final HudPosition position, boolean zoomable) {
		this.app = app;
		this.position = position;

		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;

		this.zoomControl = zoomControl;

		scale = zoomControl.getValue();

		DragManager.getInstance().register(this, zoomable);

		ratioX = position.getLeftValue();
		ratioY = position.getRightValue();
	}

	/**
	 * This only records the request, and update applies it. If it is called several times before
	 * an update, only the last product counts. A product of zero or below is never applied.
	 */
	public final void scaleBy(final float zoomFactor) {
		pendingScale = scale * zoomFactor;
	}

	@Override
	public void update(long deltaTime, long time) {
		if (pendingScale > 0) {
			scale = pendingScale;
			pendingScale = 0.0f;
			applyZoom();
			updateLayout();
		}
	}

	protected void updateLayout() {

		int h = app.getCamera().getHeight();
		int w = app.getCamera().getWidth();

		// This is the screen diagonal divided by 1000. For example, 1920x1080 gives sqrt(4852800)
		// ≈ 2202.9, so pixelScale ≈ 2.203.
		pixelScale = FastMath.sqrt(w * w + h * h) / 1000.0f;

		float currentX, currentY;

		// current size of the hud display
		currentX = baseWidth * scale * pixelScale;
		currentY = baseHeight * scale * pixelScale;

		// A ratio of 0 puts the element at the bottom or left edge and 1 at the top or right edge.
		// For example, h = 1080, currentY = 200 and ratioY = 0.5 give posY = 440. The cast drops
		// fractional pixels.
		posY = (int) (ratioY * (h - currentY));

		posX = (int) (ratioX * (w - currentX));

		node.setLocalScale(scale * pixelScale);
		node.setLocalTranslation(posX, posY, -1.0f);
	}

	/**
	 * Recomputes the ratios and property values from current scaling and
	 * position
	 */
	protected void recomputeRatios() {
		int h = app.getCamera().getHeight();
		int w = app.getCamera().getWidth();

		pixelScale = FastMath.sqrt(w * w + h * h) / 1000.0f;

		float currentX, currentY;

		// current size of the hud display
		currentX = baseWidth * scale * pixelScale;
		currentY = baseHeight * scale * pixelScale;

		// total length - display length = absolute position / ratio
		if (h - currentY <= 0) {
			ratioY = 0.0f;
		} else {
			ratioY = posY / (h - currentY);
		}

		if (w - currentX <= 0) {
			ratioX = 0.0f;
		} else {
			ratioX = posX / (w - currentX);
		}

		// Writes the ratios back so the stored position follows the element.
		position.setLeftValue(ratioX);
		position.setRightValue(ratioY);
	}

	/**
	 * 
	 * @return the JME3 node model for this display
	 */
	public final Node getNode() {
		return node;
	}

	/**
	 * Sets the new value in the underlying property object
	 */
	private void applyZoom() {
		zoomControl.setValue(scale);
	}

	@Override
	public final float getX() {
		return posX;
	}

	@Override
	public final float getY() {
		return posY;
	}

	/*
	 * Position specified in pixels; the ratios are recomputed from it
	 */
	@Override
	public void setPosition(final float x, final float y) {

		// Truncated to whole pixels, the same as in updateLayout.
		posX = (int) x;
		posY = (int) y;

		node.setLocalTranslation(posX, posY, -1.0f);

		recomputeRatios();
	}

	@Override
	public final void flingBy(final float flingX, final float flingY) {

		// The two fling components are averaged. Zooming in needs f > 1, and zooming out needs f
		// <= -1.
		float f = 0.5f * (flingX + flingY);

		// zoom only while the scale stays within its limits
		if ((f > 1.f && scale < 3.0f)
				|| (f <= -1.f && scale > 0.4f)) {

			int w = app.getCamera().getWidth();
			int h = app.getCamera().getHeight();

			pixelScale = FastMath.sqrt(w * w + h * h) / 1000.0f;

			float desiredScale;

			// f is added, in pixels, to the current size of the longer base side. For example, 600
			// x scale 1 x pixelScale 2 = 1200 px, and f = 12 gives (1200 + 12) / 600 / 2 = 1.01.
			if (baseHeight > baseWidth) {
				desiredScale = (pixelScale * baseHeight * scale + f) / baseHeight / pixelScale;
			} else {
				desiredScale = (baseWidth * scale * pixelScale + f) / baseWidth / pixelScale;
			}

			// adjust position due to scaling
			posY = posY - (baseHeight * desiredScale - baseHeight * scale) * pixelScale;
			scale = desiredScale;

			node.setLocalScale(scale * pixelScale);
			node.setLocalTranslation(posX, posY, -1.0f);

			// The new scale is stored before the ratios are recomputed from the new size.
			applyZoom();

			// recompute the ratios and property values
			recomputeRatios();
		}
	}

	@Override
	public float getWidth() {
		return baseWidth * scale * pixelScale;
	}

	@Override
	public float getHeight() {
		return baseHeight * scale * pixelScale;
	}

}
