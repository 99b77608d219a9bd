package net.ZaldeVel.model.training;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Cylinder;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.model.physics.Collider;

/**
 * A basket of the basket training: a round wall standing on the ground that the balls bump into
 * and that keeps the balls dropped into it. Mode 0 is a small basket, mode 1 a large one.
 */
public final class TrainingPost implements Collider {

    private static final float[] RADII = {0.4f, 0.7f};

    private static final float[] HEIGHTS = {0.3f, 0.4f};

    private final float x;

    private final float y;

    private final float z;

    private final float radius;

    private final float height;

    private final Node node = new Node("Basket");

    /** A basket whose bottom centre is at (x, y, z). */
    public TrainingPost(GameContext game, float x, float y, float z, int mode) {
        this.x = x;
        this.y = y;
        this.z = z;
        radius = RADII[mode];
        height = HEIGHTS[mode];
        Geometry wall = new Geometry("Wall", new Cylinder(2, 24, radius, height, false));
        // the cylinder's axis is its Z axis
        wall.setLocalRotation(new Quaternion().fromAngleAxis(FastMath.HALF_PI, Vector3f.UNIT_X));
        wall.setLocalTranslation(0f, height / 2f, 0f);
        if (game.getAssetManager() != null) {
            Material material = new Material(game.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            material.setColor("Color", ColorRGBA.Brown);
            material.getAdditionalRenderState().setFaceCullMode(com.jme3.material.RenderState.FaceCullMode.Off);
            wall.setMaterial(material);
        }
        node.attachChild(wall);
        node.setLocalTranslation(x, y, z);
    }

    /** The node that shows the basket. */
    public Node getNode() {
        return node;
    }

    @Override
    public void getNearestPoint(float px, float py, float pz, Vector3f out) {
        float dx = px - x;
        float dz = pz - z;
        float distance = FastMath.sqrt(dx * dx + dz * dz);
        if (distance == 0f) {
            dx = 1f;
            distance = 1f;
        }
        out.set(x + dx / distance * radius, FastMath.clamp(py, y, y + height), z + dz / distance * radius);
    }
}
