/*
 * Checks TriangleClipper against the seam where the Y_MINUS and Z_MINUS sides meet, the line
 * through (0, -1, -1) along x, which with the centre spans the plane y = z. countEdgeCrossings
 * counts the triangle sides that cross that plane in the wedge through the seam and records which
 * ones, intersectsEdge handles a seam through one corner, and containsCorner casts a ray from the
 * centre through a cube corner. Each found point is read back with getPoint, in the order the
 * sides are checked.
 */
package net.ZaldeVel.terrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;

public class TriangleClipperTest {

    // the edge between the Y_MINUS and Z_MINUS sides, as SkyBox gives it
    private static final Tuple3f EDGE_POINT = new Point3f(0, -1, -1);
    private static final Tuple3f EDGE_DIRECTION = new Point3f(1, 0, 0);

    private static Point3f p(float x, float y, float z) {
        return new Point3f(x, y, z);
    }

    private static void assertPoint(float x, float y, float z, Tuple3f point) {
        assertEquals(x, point.getX(), 1e-5f);
        assertEquals(y, point.getY(), 1e-5f);
        assertEquals(z, point.getZ(), 1e-5f);
    }

    @Test
    public void seamThroughTwoSidesGivesBothCrossingsInSideOrder() {
        TriangleClipper clipper = new TriangleClipper();

        int crossings = clipper.countEdgeCrossings(p(0, -3, -1), p(1, -1, -3), p(-1, -1, -3), EDGE_POINT, EDGE_DIRECTION, 1);

        assertEquals(2, crossings);
        assertTrue(clipper.crossesEdgeAB());
        assertFalse(clipper.crossesEdgeBC());
        assertTrue(clipper.crossesEdgeCA());
        assertPoint(0.5f, -2, -2, clipper.getPoint(0));
        assertPoint(-0.5f, -2, -2, clipper.getPoint(1));
    }

    @Test
    public void onlyTheWedgeThroughTheEdgeCounts() {
        TriangleClipper clipper = new TriangleClipper();

        // y - z is -3, -2, -2, so no side reaches the plane.
        assertEquals("all on one side", 0,
                clipper.countEdgeCrossings(p(0, -3, 0), p(1, -3, -1), p(-1, -3, -1), EDGE_POINT, EDGE_DIRECTION, 1));
        // Sides cross y = z, but only where y and z are positive, on the other half of the plane
        // from the seam.
        assertEquals("same plane behind the centre", 0,
                clipper.countEdgeCrossings(p(0, 3, 1), p(1, 1, 3), p(-1, 1, 3), EDGE_POINT, EDGE_DIRECTION, 1));
        // The crossings lie only between x 5 and 6, beyond the cube corner.
        assertEquals("same plane beyond the cube corner", 0,
                clipper.countEdgeCrossings(p(5, -2, -1), p(5, -1, -2), p(6, -1.5f, -1.5f), EDGE_POINT, EDGE_DIRECTION, 1));
    }

    @Test
    public void seamThroughACornerOfTheTriangleSplitsTheOppositeSide() {
        TriangleClipper clipper = new TriangleClipper();
        Point3f onSeam = p(0, -2, -2);
        Point3f below = p(-1, -4, -2);
        Point3f behind = p(1, -1, -3);

        assertTrue(clipper.intersectsEdge(onSeam, behind, below, EDGE_POINT, EDGE_DIRECTION, 1));
        assertTrue(clipper.hitsEdgeBC());
        assertPoint(0, -2.5f, -2.5f, clipper.getPoint(0));

        // The same triangle with the seam corner in second place, so the opposite side is now CA.
        assertTrue(clipper.intersectsEdge(below, onSeam, behind, EDGE_POINT, EDGE_DIRECTION, 1));
        assertTrue(clipper.hitsEdgeCA());

        // The corner lying on the plane is not counted, leaving the single crossing of BC.
        assertEquals("the corner on the seam is no crossing", 1,
                clipper.countEdgeCrossings(onSeam, behind, below, EDGE_POINT, EDGE_DIRECTION, 1));
        assertTrue(clipper.crossesEdgeBC());

        assertFalse("a seam crossing two sides does not run through a corner",
                clipper.intersectsEdge(p(0, -3, -1), p(1, -1, -3), p(-1, -1, -3), EDGE_POINT, EDGE_DIRECTION, 1));
    }

    @Test
    public void cornerRayMustPassThroughTheInside() {
        TriangleClipper clipper = new TriangleClipper();
        Point3f a = p(-4, -1, -1);
        Point3f b = p(-1, -4, -1);
        Point3f c = p(-1, -1, -4);

        assertTrue(clipper.containsCorner(a, b, c, 1, p(-1, -1, -1)));
        assertPoint(-2, -2, -2, clipper.getPoint(0));

        assertFalse("behind the centre", clipper.containsCorner(a, b, c, 1, p(1, 1, 1)));
        // This ray meets the plane at (6, -6, -6), outside the triangle.
        assertFalse("passes outside", clipper.containsCorner(a, b, c, 1, p(1, -1, -1)));
        // Here the ray through (-1, -1, -1) hits the triangle's corner (-2, -2, -2) exactly, which
        // does not count as inside.
        assertFalse("through a corner of the triangle",
                clipper.containsCorner(p(-2, -2, -2), p(-4, 0, -2), p(-2, -4, 0), 1, p(-1, -1, -1)));
    }
}
