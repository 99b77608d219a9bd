package net.ZaldeVel.hud;

import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;

public final class RectangleMesh extends Mesh {

	public RectangleMesh() {

	}

	/**
	 * Creates a mesh of a rectangle with the given dimensions.
	 * 
	 * @param width
	 *            x-dimension of rectangle
	 * @param height
	 *            y-dimension of rectangle
	 */
	public RectangleMesh(final float width, final float height) {
		// The rectangle is centred on the origin. With positive sizes the corners run
		// counter-clockwise from bottom-left.
		setBuffer(VertexBuffer.Type.Position, 3, new float[] { -width / 2.0f,
				-height / 2.0f, 0.0f, width / 2.0f, -height / 2.0f, 0.0f,
				width / 2.0f, height / 2.0f, 0.0f, -width / 2.0f, height / 2.0f,
				0.0f });
		setBuffer(VertexBuffer.Type.TexCoord, 2, new float[] { 0.0f, 0.0f,
				1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f });
		setBuffer(VertexBuffer.Type.Normal, 3, new float[] { 0.0f, 0.0f, 1.0f,
				0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f });
		// A negative height mirrors the corners vertically, which makes them clockwise. The
		// reversed index order keeps both triangles facing +z.
		if (height < 0) {
			setBuffer(VertexBuffer.Type.Index, 3, new short[] { 0, 2, 1, 0, 3,
					2 });
		} else {
			setBuffer(VertexBuffer.Type.Index, 3, new short[] { 0, 1, 2, 0, 2,
					3 });
		}
		updateBound();
	}
}
