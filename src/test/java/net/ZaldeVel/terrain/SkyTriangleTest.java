/*
 * Checks SkyTriangle on triangles from one helper: which SkySide it falls on as seen from the
 * centre, that the offset raises its vertices, and that its alpha drops once it reaches beyond the
 * extent.
 */
package net.ZaldeVel.terrain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openmali.vecmath2.Point3f;

public class SkyTriangleTest {

    private static SkyTriangle triangle(float x, float y, float z, float offset, float extent) {
        // Corners (x, y, z), (x + 1, y, z) and (x, y + 1, z + 1), so y and the other coordinate
        // can be chosen to decide the side.
        return new SkyTriangle(new Point3f(x, y, z), new Point3f(x + 1, y, z), new Point3f(x, y + 1, z + 1), offset, extent, false, false);
    }

    @Test
    public void sideIsWhereTheTriangleLiesSeenFromTheCentre() {
        assertEquals(SkySide.Y_MINUS, triangle(0, -6, 0, 0, 10).getSide());
        assertEquals(SkySide.X_PLUS, triangle(5, 1, -2, 0, 10).getSide());
        assertEquals(SkySide.Z_MINUS, triangle(0, 1, -6, 0, 10).getSide());
        assertEquals(SkySide.Z_PLUS, triangle(-2, -1, 6, 0, 10).getSide());
    }

    @Test
    public void verticesAreRaisedByTheOffset() {
        // Corners (1, -3, 3), (2, -3, 3), (1, -2, 4) raised by offset 5 in y give y values 2, 2,
        // 3, while x and z are kept.
        assertArrayEquals(new float[] {1, 2, 3, 2, 2, 3, 1, 3, 4}, triangle(1, -3, 3, 5, 10).getVertices(), 0f);
    }

    @Test
    public void triangleReachingOutOfTheSkyCubeFades() {
        assertEquals(1f, triangle(0, -6, 0, 0, 10).getAlpha(), 0f);
        // At y -20, twice the extent 10, the alpha is 0.5; at -6 it stays 1.
        assertEquals(0.5f, triangle(0, -20, 0, 0, 10).getAlpha(), 1e-6f);
    }
}
