package net.ZaldeVel.terrain;

/**
 * Height-map terrain of a scene as read by SceneConfig from its Terrain element. The element
 * name lists give the child elements holding the textures, the objects spread over the terrain
 * and their paths.
 */
public final class Terrain {

    public static final String[] textureElements = {"Texture1", "Texture2", "Texture3"};

    public static final String[] objectElements = {"Object1", "Object2", "Object3", "Object4", "Object5", "Object6",
            "Object7", "Object8", "Object9", "Object10", "Object11", "Object12"};

    public static final String[] objectPathElements = {"ObjectPath1", "ObjectPath2", "ObjectPath3", "ObjectPath4",
            "ObjectPath5", "ObjectPath6", "ObjectPath7", "ObjectPath8", "ObjectPath9", "ObjectPath10", "ObjectPath11",
            "ObjectPath12"};

    public String basePath;
    public String heightMap;
    public boolean makeCrashObject;
    public boolean shadowReceiver;
    public float frictionFactor;
    public float crashSensitivityFactor;
    public float width;
    public float xCenter;
    public float zCenter;
    public float minHeight;
    public float maxHeight;
    public String[] textures;
    public String[] objects;
    public float[] objectNumbers;
    public String[] objectPaths;
}
