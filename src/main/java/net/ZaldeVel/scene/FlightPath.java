package net.ZaldeVel.scene;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Cylinder;
import com.jme3.scene.shape.Sphere;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.terrain.MathUtil;

/**
 * The flight path display (Training, Flight path): while its flag is set in ConfigSettings, the
 * player's helicopter leaves a trail of symbols in the scene at the places it passed, 2, 5 or 10
 * a second (frequency low, medium, high), at most 20, 50, 100 or 200 of them. A symbol is a
 * sphere, a cube or an arrow along the flight direction, of 0.1, 0.2 or 0.4 m (S, M, L). Its
 * colour shows through the colour map (Jet, Hot, Spring, Autumn, Gray) the height (0 to 30 m),
 * the speed (0 to 20 m/s), the rate of climb (-5 to 5 m/s) or the rotor speed (50 to 110 % of
 * nominal) at that place, or its age; without a variable every symbol has the map's middle
 * colour. It runs every frame from its creation on.
 */
public final class FlightPath extends PeriodicTask {

    private static final int[] COUNTS = {20, 50, 100, 200};

    private static final long[] PERIODS = {500000000L, 200000000L, 100000000L};

    private static final float[] SIZES = {0.1f, 0.2f, 0.4f};

    private static final int AGE = 5;

    private final GameContext game;

    private final Node trail = new Node("FlightPath");

    private final org.openmali.vecmath2.Vector3f velocity = new org.openmali.vecmath2.Vector3f();

    private final Vector3f direction = new Vector3f();

    private long nextSample;

    private Mesh shape;

    private int shapeType = -1;

    private int shapeSize = -1;

    public FlightPath(GameContext game) {
        super(0L);
        this.game = game;
        TaskScheduler.getInstance().add(this);
    }

    /** The node that holds the symbols, oldest first. */
    public Node getTrail() {
        return trail;
    }

    @Override
    public void update(long time) {
        ConfigSettings settings = ConfigSettings.getInstance();
        if (!settings.isFlagEnabled()) {
            if (trail.getParent() != null) {
                trail.removeFromParent();
                trail.detachAllChildren();
            }
            return;
        }
        if (trail.getParent() == null) {
            game.getScene().attachChild(trail);
        }
        Helicopter helicopter = game.getPlayerHelicopter();
        if (helicopter == null || time < nextSample) {
            return;
        }
        nextSample = time + PERIODS[settings.getFrequencyIndex()];
        trail.attachChild(symbol(helicopter, settings));
        while (trail.getQuantity() > COUNTS[settings.getNumberIndex()]) {
            trail.detachChildAt(0);
        }
        if (settings.getVariableIndex() == AGE) {
            for (int i = 0; i < trail.getQuantity(); i++) {
                color((Geometry) trail.getChild(i), settings, (i + 1f) / trail.getQuantity());
            }
        }
    }

    /** A symbol at the helicopter's place, turned along its flight and coloured by its state. */
    private Geometry symbol(Helicopter helicopter, ConfigSettings settings) {
        ObjectModel model = helicopter.getModel();
        model.getVelocity(velocity);
        direction.set(velocity.getX(), velocity.getY(), velocity.getZ());
        Geometry symbol = new Geometry("FlightPathSymbol", shape(settings.getTypeIndex(), settings.getSizeIndex()));
        symbol.setMaterial(new Material(game.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md"));
        symbol.setLocalTranslation(helicopter.getLocalTranslation());
        if (direction.lengthSquared() > 0.01f) {
            symbol.setLocalRotation(new Quaternion().lookAt(direction, Vector3f.UNIT_Y));
        }
        Vector3f place = helicopter.getLocalTranslation();
        float value;
        switch (settings.getVariableIndex()) {
            case 1:
                value = (place.y + model.getGroundOffset() - MathUtil.getTerrainHeight(place.x, place.z)) / 30f;
                break;
            case 2:
                value = direction.length() / 20f;
                break;
            case 3:
                value = (direction.y + 5f) / 10f;
                break;
            case 4:
                value = (model.getRelativeRotorSpeed() - 0.5f) / 0.6f;
                break;
            case AGE:
                value = 1f;
                break;
            default:
                value = 0.5f;
        }
        color(symbol, settings, value);
        return symbol;
    }

    /** The mesh of the symbol type (sphere, cube, arrow) and size, shared by the symbols. */
    private Mesh shape(int type, int size) {
        if (type != shapeType || size != shapeSize) {
            float radius = SIZES[size];
            if (type == 1) {
                shape = new Box(radius, radius, radius);
            } else if (type == 2) {
                shape = new Cylinder(2, 12, radius, 0f, 3f * radius, true, false);
            } else {
                shape = new Sphere(8, 12, radius);
            }
            shapeType = type;
            shapeSize = size;
        }
        return shape;
    }

    /** Colours the symbol by the value, 0 to 1, through the colour map. */
    private static void color(Geometry symbol, ConfigSettings settings, float value) {
        float t = FastMath.clamp(value, 0f, 1f);
        ColorRGBA color;
        switch (settings.getColormapIndex()) {
            case 1:
                color = new ColorRGBA(Math.min(1f, 3f * t), FastMath.clamp(3f * t - 1f, 0f, 1f),
                        FastMath.clamp(3f * t - 2f, 0f, 1f), 1f);
                break;
            case 2:
                color = new ColorRGBA(1f, t, 1f - t, 1f);
                break;
            case 3:
                color = new ColorRGBA(1f, t, 0f, 1f);
                break;
            case 4:
                color = new ColorRGBA(t, t, t, 1f);
                break;
            default:
                color = new ColorRGBA(FastMath.clamp(1.5f - Math.abs(4f * t - 3f), 0f, 1f),
                        FastMath.clamp(1.5f - Math.abs(4f * t - 2f), 0f, 1f),
                        FastMath.clamp(1.5f - Math.abs(4f * t - 1f), 0f, 1f), 1f);
        }
        symbol.getMaterial().setColor("Color", color);
    }
}
