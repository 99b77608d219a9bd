/*
 * Tests how SkyBox turns added faces and triangles into topo geometry. Once for the class, a
 * temporary folder is set as the data folder and assets are registered. A helper writes one-pixel
 * PNG side images there before loading a sky, so every test has real textures. The measure helper
 * sums the triangle areas and corner coordinates of a built mesh. From these sums a test can tell
 * which cube side a piece lies on, and whether a split triangle keeps its total area.
 */
package net.ZaldeVel.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.material.Material;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer.Type;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.util.MathUtils;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmali.vecmath2.Point3f;

public class SkyBoxTest {

    @ClassRule
    public static TemporaryFolder data = new TemporaryFolder();

    @BeforeClass
    public static void registerAssets() {
        // The property is set before registering, so the folder is in place when
        // Paths.registerAssets runs.
        System.setProperty("helix.data", data.getRoot().getPath());
        Paths.registerAssets(new DesktopAssetManager(true));
    }

    /** A sky of the given type loaded from one-pixel side images, all but the missing ones. */
    private static SkyBox loaded(String name, String type, String... missing) throws IOException {
        File dir = new File(data.getRoot(), "SkyBox/" + name);
        dir.mkdirs();
        // Images are named <name>_<side>.png, for example Test_left.png; a side listed as missing
        // gets no file.
        for (String side : new String[] {"left", "right", "front", "back", "top", "bottom"}) {
            if (!Arrays.asList(missing).contains(side)) {
                ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name + "_" + side + ".png"));
            }
        }
        SkyBox sky = new SkyBox("SkyBox/" + name + "/" + name, type);
        // loadSky must succeed even when some side images are missing.
        assertTrue(sky.loadSky("SkyBox/" + name + "/" + name, type, 0f, null, 0));
        return sky;
    }

    private static Material topoMaterial(SkyBox sky, int child) {
        // Each topo child is taken to be a Geometry, and the cast fails otherwise.
        return ((Geometry) ((Node) sky.getTopoNode()).getChild(child)).getMaterial();
    }

    /** The area of a mesh of separate triangles, and the sum of its corners. */
    private static float[] measure(Geometry geometry) {
        FloatBuffer positions = (FloatBuffer) geometry.getMesh().getBuffer(Type.Position).getData();
        float[] result = new float[4];
        // Positions are read as separate triangles of 9 floats each, three corners of x, y and z;
        // a trailing partial triangle is ignored.
        for (int i = 0; i + 9 <= positions.limit(); i += 9) {
            Point3f[] corners = new Point3f[3];
            for (int k = 0; k < 3; k++) {
                corners[k] = new Point3f(positions.get(i + 3 * k), positions.get(i + 3 * k + 1), positions.get(i + 3 * k + 2));
                result[1] += corners[k].getX();
                result[2] += corners[k].getY();
                result[3] += corners[k].getZ();
            }
            // Slot 0 collects the area, and slots 1 to 3 collect the x, y and z sums of all
            // corners.
            result[0] += (float) MathUtils.triangleArea(corners[0], corners[1], corners[2]);
        }
        return result;
    }

    @Test
    public void aTriangleOverACubeEdgeIsSplitBetweenTheTwoSides() throws IOException {
        SkyBox sky = loaded("Test", "SkyBox");
        // its third corner lies on the seam of the edge between the bottom and the back side, the
        // side from the first to the second corner crosses it
        Point3f behind = new Point3f(1, -1, -3);
        Point3f below = new Point3f(-1, -4, -2);
        Point3f onSeam = new Point3f(0, -2, -2);

        sky.addTriangle(behind, below, onSeam, 0f, 10f, false, false, true, true);
        sky.buildTopoGeometry();

        Node topo = (Node) sky.getTopoNode();
        // One child is expected for each cube side the triangle touches.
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
            // A piece is on the bottom when its y sum is negative and larger in size than the x
            // and z sums; for example sums (1, -9, -4) count as bottom.
            bottom |= measured[2] < 0 && y > x && y > z;
            back |= measured[3] < 0 && z > x && z > y;
        }
        assertTrue(bottom);
        assertTrue(back);
        // Splitting must neither lose nor add area, within 1e-4.
        assertEquals(MathUtils.triangleArea(behind, below, onSeam), area, 1e-4);
    }

    @Test
    public void facesOfASideWithoutItsImageAreLeftOut() throws IOException {
        SkyBox sky = loaded("NoBottom", "Scene3D", "bottom");
        // split between the bottom and the back side, as above
        sky.addTriangle(new Point3f(1, -1, -3), new Point3f(-1, -4, -2), new Point3f(0, -2, -2), 0f, 10f, false, false, true, true);
        sky.buildTopoGeometry();

        // Without a bottom image only the back piece is built, and it must still have a material.
        assertEquals(1, ((Node) sky.getTopoNode()).getQuantity());
        assertNotNull(topoMaterial(sky, 0));
    }

    @Test
    public void loadingTheSkyAgainGivesTheTopoTheNewImages() throws IOException {
        SkyBox sky = loaded("Again", "SkyBox");
        // reaching out of the sky cube, so it is drawn transparent with a topo material
        sky.addFace(new Point3f(-1, -1, -2), new Point3f(1, -1, -2), new Point3f(0, 1, -2), 0f, 1f, false, false);
        sky.buildTopoGeometry();
        // The material from the first build, kept to compare with the one after reloading.
        Material first = topoMaterial(sky, 0);

        assertTrue(sky.loadSky("SkyBox/Again/Again", "SkyBox", 0f, null, 0));
        sky.buildTopoGeometry();
        // After the second build the new topo piece is at child index 1, and its texture must be a
        // different object from the first build's.
        assertNotSame(first.getTextureParam("Texture").getTextureValue(),
                topoMaterial(sky, 1).getTextureParam("Texture").getTextureValue());
    }

    @Test
    public void aFaceGroupOfManyTrianglesIsBuilt() {
        SkyBox sky = new SkyBox("SkyBox/Many/Many", "SkyBox");
        // 11000 triangles give 33000 corners, more than the 32767 a signed 16-bit value reaches,
        // and all of them must end up in one mesh.
        for (int i = 0; i < 11000; i++) {
            sky.addFace(new Point3f(-1, -1, -1), new Point3f(1, -1, -1), new Point3f(0, -1, 1), 0f, 10f, true, true);
        }
        sky.buildTopoGeometry();
        assertEquals(11000, ((Geometry) ((Node) sky.getTopoNode()).getChild(0)).getMesh().getTriangleCount());
    }
}
