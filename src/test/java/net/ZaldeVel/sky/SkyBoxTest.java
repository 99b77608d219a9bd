package net.ZaldeVel.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer.Type;

import java.nio.FloatBuffer;

import net.ZaldeVel.util.MathUtils;

import org.junit.Test;
import org.openmali.vecmath2.Point3f;

public class SkyBoxTest {

    /** The area of a mesh of separate triangles, and the sum of its corners. */
    private static float[] measure(Geometry geometry) {
        FloatBuffer positions = (FloatBuffer) geometry.getMesh().getBuffer(Type.Position).getData();
        float[] result = new float[4];
        for (int i = 0; i + 9 <= positions.limit(); i += 9) {
            Point3f[] corners = new Point3f[3];
            for (int k = 0; k < 3; k++) {
                corners[k] = new Point3f(positions.get(i + 3 * k), positions.get(i + 3 * k + 1), positions.get(i + 3 * k + 2));
                result[1] += corners[k].getX();
                result[2] += corners[k].getY();
                result[3] += corners[k].getZ();
            }
            result[0] += (float) MathUtils.triangleArea(corners[0], corners[1], corners[2]);
        }
        return result;
    }

    @Test
    public void aTriangleOverACubeEdgeIsSplitBetweenTheTwoSides() {
        SkyBox sky = new SkyBox("SkyBox/Test/Test", "SkyBox");
        // its third corner lies on the seam of the edge between the bottom and the back side, the
        // side from the first to the second corner crosses it
        Point3f behind = new Point3f(1, -1, -3);
        Point3f below = new Point3f(-1, -4, -2);
        Point3f onSeam = new Point3f(0, -2, -2);

        sky.addTriangle(behind, below, onSeam, 0f, 10f, false, false, true, true);
        sky.buildTopoGeometry();

        Node topo = (Node) sky.getTopoNode();
        assertEquals(2, topo.getQuantity());
        float area = 0f;
        boolean bottom = false;
        boolean back = false;
        for (Spatial piece : topo.getChildren()) {
            float[] measured = measure((Geometry) piece);
            area += measured[0];
            float x = Math.abs(measured[1]);
            float y = Math.abs(measured[2]);
            float z = Math.abs(measured[3]);
            bottom |= measured[2] < 0 && y > x && y > z;
            back |= measured[3] < 0 && z > x && z > y;
        }
        assertTrue(bottom);
        assertTrue(back);
        assertEquals(MathUtils.triangleArea(behind, below, onSeam), area, 1e-4);
    }
}
