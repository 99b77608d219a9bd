/*
 * For every SkySide, builds a SkyFace of size 100 and checks that its four corners lie on that
 * side, that its normals point back at the centre and that each triangle's winding faces the
 * centre.
 */
package net.ZaldeVel.terrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jme3.math.Vector3f;
import com.jme3.scene.VertexBuffer.Type;
import com.jme3.util.BufferUtils;

import org.junit.Test;

public class SkyFaceTest {

    /**
     * Outward unit axes indexed by SkySide ordinal, so the sides must be declared in the order +X,
     * -X, +Y, -Y, +Z, -Z.
     */
    private static final Vector3f[] OUTWARD = {Vector3f.UNIT_X, Vector3f.UNIT_X.negate(), Vector3f.UNIT_Y,
            Vector3f.UNIT_Y.negate(), Vector3f.UNIT_Z, Vector3f.UNIT_Z.negate()};

    @Test
    public void everyFaceSitsOnItsSideAndFacesTheCentre() {
        for (SkySide side : SkySide.values()) {
            SkyFace face = new SkyFace(100, side);
            Vector3f out = OUTWARD[side.ordinal()];
            Vector3f[] positions = BufferUtils.getVector3Array(face.getFloatBuffer(Type.Position));
            Vector3f[] normals = BufferUtils.getVector3Array(face.getFloatBuffer(Type.Normal));
            assertEquals(4, positions.length);
            for (int i = 0; i < 4; i++) {
                // Every corner of a face of size 100 lies half of that, 50, out along the side's
                // axis.
                assertEquals(side + " distance", 50f, positions[i].dot(out), 1e-4f);
                assertEquals(side + " normal", -1f, normals[i].dot(out), 1e-6f);
            }
            for (int t = 0; t < face.getTriangleCount(); t++) {
                Vector3f a = new Vector3f();
                Vector3f b = new Vector3f();
                Vector3f c = new Vector3f();
                face.getTriangle(t, a, b, c);
                // The edge cross product follows the vertex order, so a negative outward component
                // means each triangle's front is turned to the centre.
                Vector3f winding = b.subtract(a).crossLocal(c.subtract(a));
                assertTrue(side + " front side towards the centre", winding.dot(out) < 0);
            }
        }
    }
}
