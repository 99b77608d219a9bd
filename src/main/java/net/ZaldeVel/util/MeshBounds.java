/*
 * Computes axis-aligned bounds over a geometry's vertex positions or over a Vector of Point3f,
 * each returned as {minX, maxX, minY, maxY, minZ, maxZ}, plus the straight-line distance between
 * two vectors. Both bound methods use the same scan, comparing every point against all six running
 * bounds.
 */
package net.ZaldeVel.util;

import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.VertexBuffer.Type;

import java.nio.FloatBuffer;
import java.util.Vector;

import org.openmali.vecmath2.Point3f;

public final class MeshBounds {

    /**
     * Gets the lower and upper bounds of the bone mesh
     * @param bone The bone geometry to have bounds fetched.
     * @return The 6 member array containing boundary information
     */
    public static float[] getExtents(Geometry bone) {
        // Each minimum starts at Float.MAX_VALUE and each maximum at -Float.MAX_VALUE, so the
        // first point replaces all six; empty input returns these values with every min above its
        // max.
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        // Positions come from the mesh in its local space; the geometry's transform is not
        // applied.
        VertexBuffer positionBuffer = bone.getMesh().getBuffer(Type.Position);
        FloatBuffer vertices = (FloatBuffer) positionBuffer.getDataReadOnly();
        // Reads x, y, z triples by absolute index up to the buffer capacity, so the buffer's
        // position and limit do not matter.
        for (int j = 0; j < vertices.capacity(); j += 3) {
            float xValue = vertices.get(j);
            float yValue = vertices.get(j + 1);
            float zValue = vertices.get(j + 2);
            // The checks are independent rather than else-if, so a first vertex of (1, 2, 3) sets
            // minX and maxX both to 1.
            if (xValue < minX) {
                minX = xValue;
            }
            if (xValue > maxX) {
                maxX = xValue;
            }
            if (yValue < minY) {
                minY = yValue;
            }
            if (yValue > maxY) {
                maxY = yValue;
            }
            if (zValue < minZ) {
                minZ = zValue;
            }
            if (zValue > maxZ) {
                maxZ = zValue;
            }
        }
        return new float[] {minX, maxX, minY, maxY, minZ, maxZ};
    }

    /**
     * Gets the lower and upper bounds of the outline points.
     * @param outline A vector representing the outline of the shape.
     * @return The 6 member array containing boundary information
     */
    public static float[] getExtents(Vector outline) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        Point3f point3f;
        // Every element is cast to Point3f; any other element type throws ClassCastException.
        for (int i = 0, hi = outline.size(); i < hi; ++i) {
            point3f = (Point3f) outline.elementAt(i);
            if (point3f.getX() < minX) {
                minX = point3f.getX();
            }
            if (point3f.getX() > maxX) {
                maxX = point3f.getX();
            }
            if (point3f.getY() < minY) {
                minY = point3f.getY();
            }
            if (point3f.getY() > maxY) {
                maxY = point3f.getY();
            }
            if (point3f.getZ() < minZ) {
                minZ = point3f.getZ();
            }
            if (point3f.getZ() > maxZ) {
                maxZ = point3f.getZ();
            }
        }
        return new float[] {minX, maxX, minY, maxY, minZ, maxZ};
    }

    /**
     * Computed in double and narrowed to float; from (0, 0, 0) to (3, 4, 0) the result is 5.
     */
    public static float distance(final Vector3f v1, final Vector3f v2) {
        return (float) Math.sqrt(Math.pow(v1.getX() - v2.getX(), 2) + Math.pow(v1.getY() - v2.getY(), 2) + Math.pow(v1.getZ() - v2.getZ(), 2));
    }
}
