package net.ZaldeVel.util;

import com.jme3.math.FastMath;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.VertexBuffer.Type;

import java.nio.FloatBuffer;
import java.util.Vector;

/**
 * Utility to calculate bounding sphere of a geometry based on the geometric center.
 */
public final class SphereBounds {

    private float radius;

    /**
     * Running coordinate totals. They are reset at the start of each compute, so one instance can
     * be reused.
     */
    private float sumX = 0.0f;

    private float sumY = 0.0f;

    private float sumZ = 0.0f;

    private float centerX = 0.0f;

    private float centerY = 0.0f;

    private float centerZ = 0.0f;

    /**
     * nearY if the largest XZ distance exceeded the largest XY distance, farZ otherwise.
     */
    private float pivotY = 0.0f;

    /**
     * The y coordinate of the vertex farthest from the geometric center in the XZ plane.
     */
    private float nearY = 0.0f;

    /**
     * The Z and Y coordinates of the vertex farthest from the geometric center in the XY plane.
     */
    private float farZ = 0.0f;

    private float farY = 0.0f;

    /**
     * Squared distances. The square root is taken only once, when the radius is chosen.
     */
    private float maxDistXZ = 0.0f;

    private float maxDistXY = 0.0f;

    private int pointCount = 0;

    /**
     * Calculates the bounding sphere of the specified spatial.
     *
     * @param spa The spatial.
     */
    public final void compute(final Spatial spa) {
        // Without this reset, the sums and count from an earlier compute would shift the new
        // center.
        sumX = 0.0f;
        sumY = 0.0f;
        sumZ = 0.0f;
        nearY = 0.0f;
        farZ = 0.0f;
        pointCount = 0;
        accumulateCenter(spa);
        centerX = sumX;
        centerY = sumY;
        centerZ = sumZ;
        // With no vertices, the center stays at the origin, both maxima stay 0, and the radius
        // becomes 0.
        if (pointCount > 0) {
            centerX = centerX / pointCount;
            centerY = centerY / pointCount;
            centerZ = centerZ / pointCount;
        }
        // This pass must run after the center is final, because findFarthest measures every vertex
        // from it.
        maxDistXZ = 0.0f;
        maxDistXY = 0.0f;
        findFarthest(spa);
        // Ties go to the XY branch. For example, a largest XZ of 25 against an XY of 16 gives
        // radius 5, with the pivot taken from nearY.
        if (maxDistXZ > maxDistXY) {
            radius = FastMath.sqrt(maxDistXZ);
            pivotY = nearY;
        } else {
            radius = FastMath.sqrt(maxDistXY);
            pivotY = farZ;
        }

    }

    /**
     * Calculates the bounding sphere of the specified spatial.
     *
     * @param vec Vector containing spatial objects.
     */
    public final void compute(final Vector vec) {
        sumX = 0.0f;
        sumY = 0.0f;
        sumZ = 0.0f;
        nearY = 0.0f;
        farZ = 0.0f;
        pointCount = 0;
        // Every element must be a Spatial. The center averages all vertices of all spatials
        // together, so meshes with more vertices pull it further.
        for (final Spatial spatial : (Vector<Spatial>) vec) {
            accumulateCenter(spatial);
        }
        centerX = sumX;
        centerY = sumY;
        centerZ = sumZ;
        if (pointCount > 0) {
            centerX = centerX / pointCount;
            centerY = centerY / pointCount;
            centerZ = centerZ / pointCount;
        }
        maxDistXZ = 0.0f;
        maxDistXY = 0.0f;
        // The farthest-vertex pass starts only once every spatial has been added to the center.
        for (final Spatial spatial : (Vector<Spatial>) vec) {
            findFarthest(spatial);
        }
        if (maxDistXZ > maxDistXY) {
            radius = FastMath.sqrt(maxDistXZ);
            pivotY = nearY;
        } else {
            radius = FastMath.sqrt(maxDistXY);
            pivotY = farZ;
        }
    }

    /**
     * Returns twice the computed bounding sphere radius.
     *
     * @return The bounding sphere diameter.
     */
    public final float getDiameter() {
        // For example, a radius of 5 is returned as 10.
        return 2.0f * radius;
    }

    /**
     * Returns the coordinate chosen by the last computation: the y of the farthest vertex
     * in the XZ plane, or the z of the farthest vertex in the XY plane if that distance was larger.
     *
     * @return The chosen coordinate.
     */
    public final float getPivotY() {
        return pivotY;
    }

    /**
     * Computes the geometric center.
     *
     * @param spatial Spatial object.
     */
    private void accumulateCenter(final Spatial spatial) {
        // Only Geometry vertices count. Nodes are walked recursively, and other Spatial types are
        // skipped. Coordinates are read from the mesh without applying any transform.
        if (spatial instanceof Geometry) {
            final Geometry geo = (Geometry) spatial;
            final VertexBuffer verCoords = geo.getMesh().getBuffer(Type.Position);
            final FloatBuffer vertices = (FloatBuffer) verCoords.getDataReadOnly();
            // Reads x, y, z triples, so the buffer capacity must be a multiple of 3.
            for (int j = 0; j < vertices.capacity(); j += 3) {
                sumX += vertices.get(j);
                sumY += vertices.get(j + 1);
                sumZ += vertices.get(j + 2);
                pointCount++;
            }
        } else if (spatial instanceof Node) {
            final Node model = (Node) spatial;
            for (final Spatial spa : model.getChildren()) {
                accumulateCenter(spa);
            }
        }
    }

    /**
     * Finds the farthest vertex from the center.
     *
     * @param spatial Spatial object.
     */
    private void findFarthest(final Spatial spatial) {
        if (spatial instanceof Geometry) {
            final Geometry geo = (Geometry) spatial;
            final VertexBuffer vBuffer = geo.getMesh().getBuffer(Type.Position);
            final FloatBuffer vertices = (FloatBuffer) vBuffer.getDataReadOnly();
            for (int j = 0; j < vertices.capacity(); j += 3) {
                // The XZ distance ignores y and the XY distance ignores z. Both stay squared, so
                // no square root is taken per vertex.
                final float distXZ = (vertices.get(j) - centerX)
                        * (vertices.get(j) - centerX) + (vertices.get(j + 2) - centerZ) * (vertices.get(j + 2) - centerZ);
                final float distXY = (vertices.get(j) - centerX)
                        * (vertices.get(j) - centerX) + (vertices.get(j + 1) - centerY) * (vertices.get(j + 1) - centerY);
                // The strict comparison keeps the first vertex found when distances tie.
                if (distXZ > maxDistXZ) {
                    maxDistXZ = distXZ;
                    nearY = vertices.get(j + 1);
                }
                if (distXY > maxDistXY) {
                    maxDistXY = distXY;
                    farZ = vertices.get(j + 2);
                    // farY is set together with farZ, so both come from the same vertex.
                    farY = vertices.get(j + 1);
                }
            }
        } else if (spatial instanceof Node) {
            final Node model = (Node) spatial;
            for (final Spatial spa : model.getChildren()) {
                findFarthest(spa);
            }
        }
    }

    /**
     * Returns the y coordinate of the vertex farthest from the center in the XY plane.
     *
     * @return The y coordinate of that vertex.
     */
    public final float getFarY() {
        return farY;
    }
}
