package net.ZaldeVel.terrain;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;

/**
 * Finds where a triangle meets the seams of the sky cube as seen from the cube's centre (the
 * origin). The seam of a cube edge is the wedge of all rays from the centre through that edge;
 * the edge is given by its middle point and its direction from the middle to one end, for a cube
 * from -1 to 1. A corner is the ray from the centre through it. Each test resets the results of
 * the previous one. Points closer than a hundred-thousandth of extent to a seam count as lying on
 * it.
 */
public final class TriangleClipper {

    private static final int AB = 0;
    private static final int BC = 1;
    private static final int CA = 2;
    private static final float TOLERANCE = 1.0e-5f;

    private final Tuple3f[] points = new Tuple3f[2];
    private final boolean[] crossed = new boolean[3];
    private int hitSide = -1;

    /**
     * True when the seam of the edge runs through one corner of the triangle and crosses the
     * opposite side, so that the line from that corner to the crossing divides the triangle between
     * two cube sides. getPoint(0) is the crossing; hitsEdgeAB/BC/CA tell which side it is on.
     */
    public boolean intersectsEdge(Tuple3f p1, Tuple3f p2, Tuple3f p3, Tuple3f edgePoint, Tuple3f edgeDirection, float extent) {
        reset();
        Tuple3f[] v = {p1, p2, p3};
        float[] normal = cross(edgePoint, edgeDirection);
        float tolerance = TOLERANCE * extent * length(normal);
        float[] s = new float[3];
        for (int i = 0; i < 3; i++) {
            s[i] = dot(normal, v[i]);
        }
        for (int i = 0; i < 3; i++) {
            int j = (i + 1) % 3;
            int k = (i + 2) % 3;
            if (Math.abs(s[i]) <= tolerance && inWedge(v[i], edgePoint, edgeDirection) && opposite(s[j], s[k], tolerance)) {
                Tuple3f point = crossing(v[j], v[k], s[j], s[k]);
                if (inWedge(point, edgePoint, edgeDirection)) {
                    points[0] = point;
                    hitSide = j;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hitsEdgeAB() {
        return hitSide == AB;
    }

    public boolean hitsEdgeBC() {
        return hitSide == BC;
    }

    public boolean hitsEdgeCA() {
        return hitSide == CA;
    }

    /** Crossing points of the last test, in the order of the sides AB, BC, CA they lie on. */
    public Tuple3f getPoint(int index) {
        return points[index];
    }

    /**
     * True when the ray through the corner passes through the inside of the triangle, not on or
     * next to its sides. getPoint(0) is where it passes.
     */
    public boolean containsCorner(Tuple3f p1, Tuple3f p2, Tuple3f p3, float extent, Tuple3f corner) {
        reset();
        float[] a = {p1.getX(), p1.getY(), p1.getZ()};
        float[] ab = {p2.getX() - a[0], p2.getY() - a[1], p2.getZ() - a[2]};
        float[] ac = {p3.getX() - a[0], p3.getY() - a[1], p3.getZ() - a[2]};
        float[] normal = cross(ab, ac);
        float along = dot(normal, corner);
        if (along == 0) {
            return false;
        }
        float scale = dot(normal, p1) / along;
        if (scale <= 0) {
            return false;
        }
        Point3f point = new Point3f(corner.getX() * scale, corner.getY() * scale, corner.getZ() * scale);
        Tuple3f[] v = {p1, p2, p3};
        float area = length(normal);
        for (int j = 0; j < 3; j++) {
            Tuple3f from = v[j];
            Tuple3f to = v[(j + 1) % 3];
            float[] side = {to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ()};
            float[] toPoint = {point.getX() - from.getX(), point.getY() - from.getY(), point.getZ() - from.getZ()};
            // distance of the point from this side, positive on the inside
            float distance = dot(cross(side, toPoint), normal) / (area * length(side));
            if (distance <= TOLERANCE * extent) {
                return false;
            }
        }
        points[0] = point;
        return true;
    }

    /**
     * Number of sides of the triangle that cross the seam of the edge, each with its ends on
     * opposite sides of it. A corner lying on the seam crosses nothing, so a seam through one
     * corner and the opposite side counts 1.
     */
    public int countEdgeCrossings(Tuple3f p1, Tuple3f p2, Tuple3f p3, Tuple3f edgePoint, Tuple3f edgeDirection, float extent) {
        reset();
        Tuple3f[] v = {p1, p2, p3};
        float[] normal = cross(edgePoint, edgeDirection);
        float tolerance = TOLERANCE * extent * length(normal);
        float[] s = new float[3];
        for (int i = 0; i < 3; i++) {
            s[i] = dot(normal, v[i]);
        }
        int count = 0;
        for (int j = 0; j < 3; j++) {
            int k = (j + 1) % 3;
            if (opposite(s[j], s[k], tolerance)) {
                Tuple3f point = crossing(v[j], v[k], s[j], s[k]);
                if (inWedge(point, edgePoint, edgeDirection)) {
                    crossed[j] = true;
                    points[count++] = point;
                }
            }
        }
        return count;
    }

    public boolean crossesEdgeAB() {
        return crossed[AB];
    }

    public boolean crossesEdgeBC() {
        return crossed[BC];
    }

    public boolean crossesEdgeCA() {
        return crossed[CA];
    }

    private void reset() {
        points[0] = null;
        points[1] = null;
        crossed[AB] = false;
        crossed[BC] = false;
        crossed[CA] = false;
        hitSide = -1;
    }

    private static boolean opposite(float s1, float s2, float tolerance) {
        return s1 > tolerance && s2 < -tolerance || s1 < -tolerance && s2 > tolerance;
    }

    /** The point between from and to where the seam plane is met, given their plane values. */
    private static Tuple3f crossing(Tuple3f from, Tuple3f to, float sFrom, float sTo) {
        float f = sFrom / (sFrom - sTo);
        return new Point3f(from.getX() + (to.getX() - from.getX()) * f, from.getY() + (to.getY() - from.getY()) * f,
                from.getZ() + (to.getZ() - from.getZ()) * f);
    }

    /**
     * Whether a point of the seam plane lies on the ray side of the centre and between the rays
     * through the two ends of the edge (the middle point is at right angles to the direction).
     */
    private static boolean inWedge(Tuple3f point, Tuple3f edgePoint, Tuple3f edgeDirection) {
        float out = dot(point, edgePoint) / dot(edgePoint, edgePoint);
        float along = dot(point, edgeDirection) / dot(edgeDirection, edgeDirection);
        return out > 0 && Math.abs(along) <= out * (1 + TOLERANCE);
    }

    private static float[] cross(Tuple3f a, Tuple3f b) {
        return cross(new float[] {a.getX(), a.getY(), a.getZ()}, new float[] {b.getX(), b.getY(), b.getZ()});
    }

    private static float[] cross(float[] a, float[] b) {
        return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static float dot(float[] a, Tuple3f b) {
        return a[0] * b.getX() + a[1] * b.getY() + a[2] * b.getZ();
    }

    private static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static float dot(Tuple3f a, Tuple3f b) {
        return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
    }

    private static float length(float[] a) {
        return (float) Math.sqrt(dot(a, a));
    }
}
