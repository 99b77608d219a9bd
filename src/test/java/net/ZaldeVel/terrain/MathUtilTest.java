/*
 * Checks terrain heights taken from a scene file. The height map is 2 by 2 pixels, black in the
 * left column and white in the right, spread over a 100 m square with flat ground outside it.
 * MathUtil.setScene is static, so after each test a flat scene at height 0 is loaded.
 */
package net.ZaldeVel.terrain;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.ZaldeVel.config.SceneConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MathUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Leaves flat ground at height 0 for the other tests. */
    @After
    public void flatten() throws IOException {
        File flat = folder.newFile("flat.xml");
        Files.write(flat.toPath(), "<Scene><LightDir>0,-1,0</LightDir><StartPosition>0,0,5</StartPosition><HeightOfGround>0</HeightOfGround></Scene>"
                .getBytes(StandardCharsets.UTF_8));
        MathUtil.setScene(new SceneConfig(flat.getPath()));
    }

    /** A scene with ground at 2 m and a 100 m terrain around the origin rising from 0 to 10 m towards +X. */
    @Test
    public void heightsFollowTheTerrainInsideItsSquareAndTheGroundOutside() throws IOException {
        BufferedImage map = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        // The pixels at x=1 are white, the maximum height; those at x=0 stay black, the minimum.
        map.setRGB(1, 0, 0xffffff);
        map.setRGB(1, 1, 0xffffff);
        ImageIO.write(map, "png", folder.newFile("height.png"));
        File scene = folder.newFile("scene.xml");
        Files.write(scene.toPath(), ("<Scene><LightDir>0,-1,0</LightDir><StartPosition>0,2,5</StartPosition>"
                + "<HeightOfGround>2</HeightOfGround><HeightOfEyes>3.5</HeightOfEyes>"
                + "<Terrain><Width>100</Width><MinHeight>0</MinHeight><MaxHeight>10</MaxHeight>"
                + "<HeightMap>height.png</HeightMap></Terrain></Scene>").getBytes(StandardCharsets.UTF_8));

        MathUtil.setScene(new SceneConfig(scene.getPath()));

        // At the centre the height is halfway between 0 and 10, so 5.
        assertEquals(5f, MathUtil.getTerrainHeight(0f, 0f), 0.001f);
        // x=25 lies three quarters of the way across the square from -50 to 50, which gives 7.5;
        // z=-40 is inside the square but does not change the height.
        assertEquals(7.5f, MathUtil.getTerrainHeight(25f, -40f), 0.001f);
        // x=60 lies outside the square, so the ground height of 2 applies.
        assertEquals(2f, MathUtil.getTerrainHeight(60f, 0f), 0.001f);
        assertEquals(2f, MathUtil.getBaseHeight(), 0f);
        // The offset of 1.5 is the eye height 3.5 minus the ground height 2.
        assertEquals(1.5f, MathUtil.getHeightOffset(), 0.001f);
    }
}
