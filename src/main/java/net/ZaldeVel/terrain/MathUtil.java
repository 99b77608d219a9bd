package net.ZaldeVel.terrain;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.ZaldeVel.config.SceneConfig;

/**
 * Heights of the current scene: the flat ground plane, the pilot's eye height above it and, where
 * the scene has a terrain, the height map laid over a square around the terrain centre. Also
 * holds the precision flag some trainings switch on.
 */
public final class MathUtil {

    private static float baseHeight;

    private static float heightOffset = 1.7f;

    private static boolean precisionEnabled;

    private static float[] heights;

    private static int mapWidth;

    private static int mapHeight;

    private static float terrainLeft;

    private static float terrainFront;

    private static float terrainWidth;

    private MathUtil() {
    }

    /**
     * Takes the heights of a newly loaded scene. A terrain whose height map cannot be read leaves
     * the flat ground plane.
     */
    public static void setScene(SceneConfig scene) {
        baseHeight = scene.getGroundHeight();
        heightOffset = scene.getEyesHeight() - scene.getGroundHeight();
        heights = null;
        Terrain terrain = scene.getTerrain();
        if (terrain == null || terrain.heightMap == null || terrain.width <= 0f) {
            return;
        }
        try {
            BufferedImage image = ImageIO.read(new File(terrain.basePath + terrain.heightMap));
            if (image == null) {
                return;
            }
            mapWidth = image.getWidth();
            mapHeight = image.getHeight();
            float[] map = new float[mapWidth * mapHeight];
            for (int row = 0; row < mapHeight; row++) {
                for (int column = 0; column < mapWidth; column++) {
                    int gray = image.getRGB(column, row) & 0xff;
                    map[row * mapWidth + column] = terrain.minHeight + (terrain.maxHeight - terrain.minHeight) * gray / 255f;
                }
            }
            terrainWidth = terrain.width;
            terrainLeft = terrain.xCenter - terrain.width / 2f;
            terrainFront = terrain.zCenter - terrain.width / 2f;
            heights = map;
        } catch (Exception e) {
            System.out.println("Problems reading height map " + terrain.heightMap);
        }
    }

    /**
     * The ground height at (x, z): the height map interpolated between its four nearest samples
     * inside the terrain square, the ground plane elsewhere.
     */
    public static float getTerrainHeight(float x, float z) {
        float[] map = heights;
        if (map == null) {
            return baseHeight;
        }
        float u = (x - terrainLeft) / terrainWidth * (mapWidth - 1);
        float v = (z - terrainFront) / terrainWidth * (mapHeight - 1);
        if (u < 0f || v < 0f || u > mapWidth - 1 || v > mapHeight - 1) {
            return baseHeight;
        }
        int column = Math.min((int) u, mapWidth - 2);
        int row = Math.min((int) v, mapHeight - 2);
        float fu = u - column;
        float fv = v - row;
        float near = map[row * mapWidth + column] * (1f - fu) + map[row * mapWidth + column + 1] * fu;
        float far = map[(row + 1) * mapWidth + column] * (1f - fu) + map[(row + 1) * mapWidth + column + 1] * fu;
        return near * (1f - fv) + far * fv;
    }

    /** The larger edge of the terrain's height map in samples, or 0 when the scene has no terrain. */
    public static int getMapSize() {
        return heights == null ? 0 : Math.max(mapWidth, mapHeight);
    }

    /** The height of the flat ground plane. */
    public static float getBaseHeight() {
        return baseHeight;
    }

    /** The pilot's eye height above the ground plane. */
    public static float getHeightOffset() {
        return heightOffset;
    }

    public static boolean isPrecisionEnabled() {
        return precisionEnabled;
    }

    public static void setPrecisionEnabled(boolean enabled) {
        precisionEnabled = enabled;
    }
}
