package net.ZaldeVel.model.rope;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Line;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.terrain.MathUtil;
import net.ZaldeVel.ui.HoverTrainingController;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

/**
 * The line the hover training's helicopter follows: a vertical line of the rope's length that
 * moves at a set velocity for a set time, after which it asks the training for the next leg. Every
 * frame it lets the training rate the helicopter's distance, and shows the rating by its colour:
 * grey while waiting for the start, green while the helicopter is within half a rope of the
 * line's middle on every axis, red otherwise.
 */
public final class RopeController extends PeriodicTask {

    private final HoverTrainingController training;

    private final float length;

    private final Node node = new Node("HoverLine");

    private final Material material;

    private final Point3f position = new Point3f();

    private final Vector3f velocity = new Vector3f();

    private float targetX;

    private float targetZ;

    private float remaining;

    private long lastTime = Long.MIN_VALUE;

    public RopeController(GameContext game, float length, HoverTrainingController training) {
        super(0L);
        this.training = training;
        this.length = length;
        Geometry line = new Geometry("Line", new Line(new com.jme3.math.Vector3f(0f, -length / 2f, 0f),
                new com.jme3.math.Vector3f(0f, length / 2f, 0f)));
        if (game.getAssetManager() != null) {
            material = new Material(game.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            material.setColor("Color", ColorRGBA.Gray);
            line.setMaterial(material);
        } else {
            material = null;
        }
        node.attachChild(line);
    }

    /** The node that shows the line. */
    public Node getNode() {
        return node;
    }

    /** The middle of the line. */
    public Point3f getPosition() {
        return position;
    }

    /** Where the line starts: it stands on the ground there. */
    public void setTarget(float x, float z) {
        targetX = x;
        targetZ = z;
    }

    /** Puts the line back at its start, at rest, waiting for the first leg. */
    public void refresh() {
        position.set(targetX, MathUtil.getTerrainHeight(targetX, targetZ) + length / 2f, targetZ);
        velocity.set(0f, 0f, 0f);
        remaining = 0f;
        node.setLocalTranslation(position.getX(), position.getY(), position.getZ());
    }

    /** Moves the line at the velocity (m/s) for the given seconds. */
    public void setVelocity(Vector3f velocity, float seconds) {
        this.velocity.set(velocity);
        remaining = seconds;
    }

    /** The helicopter's distance bands per axis, -2 to 2, or -99 while waiting for the start. */
    public void setSensorReadings(int[] readings) {
        if (material == null) {
            return;
        }
        if (readings[0] == -99) {
            material.setColor("Color", ColorRGBA.Gray);
        } else if (Math.abs(readings[0]) < 2 && Math.abs(readings[1]) < 2 && Math.abs(readings[2]) < 2) {
            material.setColor("Color", ColorRGBA.Green);
        } else {
            material.setColor("Color", ColorRGBA.Red);
        }
    }

    @Override
    public void update(long time) {
        float dt = lastTime == Long.MIN_VALUE ? 0f : (time - lastTime) * 1.0e-9f;
        lastTime = time;
        if (remaining > 0f) {
            float step = Math.min(dt, remaining);
            position.set(position.getX() + velocity.getX() * step, position.getY() + velocity.getY() * step,
                    position.getZ() + velocity.getZ() * step);
            node.setLocalTranslation(position.getX(), position.getY(), position.getZ());
            remaining -= dt;
        } else {
            training.nextStep();
        }
        training.tick(dt);
    }
}
