package net.ZaldeVel.terrain;

/**
 * One model placed in a scene, as read by SceneConfig from an Object element.
 */
public final class SceneObject {

    public String path;
    public String autoTextureShapeName;
    public String[] autoTexturePaths;
    public int autoTextureSeconds;
    public float rotation;
    public float scale;
    public float x;
    public float y;
    public float z;
    public float frictionFactor;
    public float crashSensitivityFactor;
    public boolean makeCrashObject;
    public boolean groundType;
    public boolean relativeTranslation;
    public boolean ceilingType;
    public boolean billboard;
    public boolean shadowCaster;
    public boolean shadowReceiver;
}
