package net.ZaldeVel.hud;

import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;

/**
 * Mesh for a flat isosceles triangle whose base lies on y = 0, centred on x = 0, with the apex on
 * the +y axis.
 */
public final class TriangleMesh extends Mesh {

	public TriangleMesh() {

	}

	/**
	 * Creates a mesh of a triangle with the given dimensions
	 * 
	 * @param width
	 *            x-dimension
	 * @param height
	 *            y-dimension
	 */
	public TriangleMesh(final float width, final float height) {
		// The vertices go right base corner (width/2, 0), apex (0, height), left base corner. This
		// order is counter-clockwise seen from +z. Rotating the mesh therefore turns it about the
		// midpoint of its base.
		setBuffer(VertexBuffer.Type.Position, 3, new float[] { width / 2.0f,
				0.0f, 0.0f, 0.0f, height, 0.0f, -width / 2.0f, 0.0f, 0.0f });
		setBuffer(VertexBuffer.Type.TexCoord, 2, new float[] { 0.0f, 1.0f,
				1.0f, 1.0f, 0.0f, 0.0f });
		setBuffer(VertexBuffer.Type.Normal, 3, new float[] { 0.0f, 0.0f, 1.0f,
				0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f });
		setBuffer(VertexBuffer.Type.Index, 3, new short[] { 0, 1, 2 });
		updateBound();
	}

}
