package net.ZaldeVel.sky;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Cylinder;
import com.jme3.scene.shape.Sphere;

import java.io.File;
import java.util.Vector;

import net.ZaldeVel.config.SettingsReader;
import net.ZaldeVel.input.profile.ControllerProfile;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.ColorScheme;
import net.ZaldeVel.scene.FlyingObject;
import net.ZaldeVel.scene.TextureScheme;

/**
 * A loaded object of the scene with the model that moves it: a helicopter, or an object such as a
 * ball, a balloon or a heliport. The entry file beside the model file (same name, ending .xml)
 * gives its mass (Mass, kg) and size: a helicopter's rotor radius (MaxRadiusBlade, m), an
 * object's radius (Radius, m), and the colours and textures offered for its parts (Coloring,
 * Texturing). The node shows the model file (.j3o or .obj) when there is one, else a plain
 * stand-in shape.
 */
public class Helicopter extends SceneObject implements FlyingObject {

    private final ObjectModel model;

    private final Vector<Object> widgets = new Vector<Object>();

    private ControllerProfile input;

    private final ColorScheme colorData;

    private final TextureScheme textureData;

    public Helicopter(String path, boolean excluded, boolean fixed) {
        this(path, "Helicopter", true, excluded, fixed);
    }

    /**
     * An object of the given type as its entry file describes it, with a rotor or without. A
     * fixed object never moves, an excluded one is moved from outside.
     */
    public Helicopter(String path, String type, boolean rotor, boolean excluded, boolean fixed) {
        this(path, type, describe(path, rotor), excluded, fixed);
    }

    /**
     * A round object without rotor: mass in kg, buoyancy (lift) in N, the area it shows the air
     * in m^2 and its inertia in kg m^2.
     */
    public Helicopter(String path, String type, float mass, float buoyancy, float area, float inertia) {
        this(path, type, new float[] {mass, FastMath.sqrt(area / FastMath.PI), 0f, buoyancy, 0.47f * area,
            inertia, inertia, inertia}, false, false);
    }

    /**
     * spec holds mass, radius, rotor radius (0 without rotor), buoyancy, drag area and the inertia
     * about X, Y and Z.
     */
    private Helicopter(String path, String type, float[] spec, boolean excluded, boolean fixed) {
        super(path, type);
        float radius = spec[1];
        float rotorRadius = spec[2];
        float bottom = rotorRadius > 0f ? -0.3f * rotorRadius : -radius;
        float length = rotorRadius > 0f ? rotorRadius : 2f * radius;
        model = new ObjectModel(this, spec[0], rotorRadius > 0f ? rotorRadius : radius, bottom, length,
                new Vector3f(spec[5], spec[6], spec[7]), rotorRadius, spec[3], spec[4], excluded, fixed);
        attachChild(createShape(path, radius, rotorRadius, fixed));
        int dot = path.lastIndexOf('.');
        String entry = (dot > 0 ? path.substring(0, dot) : path) + ".xml";
        colorData = new ColorScheme(entry, this);
        textureData = new TextureScheme(entry, this);
    }

    /** Reads the entry file; missing values give a 600 size helicopter or a 0.3 m ball. */
    private static float[] describe(String path, boolean rotor) {
        int dot = path.lastIndexOf('.');
        SettingsReader entry = new SettingsReader((dot > 0 ? path.substring(0, dot) : path) + ".xml");
        if (rotor) {
            float mass = entry.getFloat("Mass", false, 3f);
            float rotorRadius = entry.getFloat("MaxRadiusBlade", false, 0.67f);
            float square = mass * rotorRadius * rotorRadius;
            return new float[] {mass, 0.3f * rotorRadius, rotorRadius, 0f, 0.22f * rotorRadius * rotorRadius,
                0.12f * square, 0.14f * square, 0.05f * square};
        }
        float mass = entry.getFloat("Mass", false, 0.4f);
        float radius = entry.getFloat("Radius", false, 0.15f);
        float inertia = 0.4f * mass * radius * radius;
        return new float[] {mass, radius, 0f, 0f, 0.47f * FastMath.PI * radius * radius, inertia, inertia, inertia};
    }

    /** The model file's shape, or a box with rotor disc for a helicopter, a ball or block for an object. */
    public static Spatial createShape(String path, float radius, float rotorRadius, boolean fixed) {
        AssetManager assets = Paths.getAssetManager();
        int dot = path.lastIndexOf('.');
        String base = dot > 0 ? path.substring(0, dot) : path;
        String data = Paths.getDataPath();
        if (assets != null) {
            for (String extension : new String[] {".j3o", ".obj"}) {
                File file = new File(base + extension);
                if (file.exists() && file.getAbsolutePath().startsWith(data)) {
                    try {
                        return assets.loadModel(file.getAbsolutePath().substring(data.length()).replace(File.separatorChar, '/'));
                    } catch (Exception e) {
                        System.out.println("Problems loading model " + file);
                    }
                }
            }
        }
        com.jme3.scene.Node shape = new com.jme3.scene.Node("Shape");
        if (rotorRadius > 0f) {
            shape.attachChild(part("Body", new Box(0.08f * rotorRadius, 0.12f * rotorRadius, 0.35f * rotorRadius),
                    ColorRGBA.Red, assets));
            Geometry boom = part("Boom", new Box(0.02f * rotorRadius, 0.02f * rotorRadius, 0.4f * rotorRadius),
                    ColorRGBA.Red, assets);
            boom.setLocalTranslation(0f, 0.05f * rotorRadius, -0.7f * rotorRadius);
            shape.attachChild(boom);
            Geometry disc = part("Rotor", new Cylinder(2, 24, rotorRadius, 0.01f, true), ColorRGBA.DarkGray, assets);
            disc.setLocalRotation(new Quaternion().fromAngleAxis(FastMath.HALF_PI, Vector3f.UNIT_X));
            disc.setLocalTranslation(0f, 0.25f * rotorRadius, 0f);
            shape.attachChild(disc);
        } else if (fixed) {
            shape.attachChild(part("Block", new Box(radius, radius, radius), ColorRGBA.Gray, assets));
        } else {
            shape.attachChild(part("Ball", new Sphere(16, 16, radius), ColorRGBA.Orange, assets));
        }
        return shape;
    }

    private static Geometry part(String name, Mesh mesh, ColorRGBA color, AssetManager assets) {
        Geometry geometry = new Geometry(name, mesh);
        if (assets != null) {
            Material material = new Material(assets, "Common/MatDefs/Misc/Unshaded.j3md");
            material.setColor("Color", color);
            geometry.setMaterial(material);
        }
        return geometry;
    }

    @Override
    public ObjectModel getModel() {
        return model;
    }

    @Override
    public SceneObject getSceneObject() {
        return this;
    }

    @Override
    public boolean isStaticObject() {
        return false;
    }

    /** The colours the entry file offers for the parts. */
    public ColorScheme getColorData() {
        return colorData;
    }

    /** The textures the entry file offers for the parts. */
    public TextureScheme getTextureData() {
        return textureData;
    }

    /** The name of the model file. */
    public String getFileName() {
        return new File(getPath()).getName();
    }

    /** The controller profile that shapes the sticks flying this helicopter, read on first use. */
    public ControllerProfile getInput() {
        if (input == null) {
            input = new ControllerProfile();
        }
        return input;
    }

    /** The widgets shown with this helicopter, destroyed with it. */
    public Vector<Object> getWidgets() {
        return widgets;
    }

    /** Writes the model's position to out: x, y, z. */
    public void readPosition(float[] out) {
        org.openmali.vecmath2.Vector3f position = model.getPosition();
        out[0] = position.getX();
        out[1] = position.getY();
        out[2] = position.getZ();
    }

    /** An inactive object is left where it is by the physics world. */
    public void setActive(boolean active) {
        model.setActive(active);
    }
}
