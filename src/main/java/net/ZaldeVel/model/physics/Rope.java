package net.ZaldeVel.model.physics;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import java.nio.FloatBuffer;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.terrain.MathUtil;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;

/**
 * A rope as a chain of point masses joined by springs. Its start can be tied to a body or to a
 * fixed world point, and a load body can hang from its end. The springs only pull; they are
 * solved as compliant distance constraints, so stiff ropes stay stable, and the bodies at the
 * ends take part in the solve with their mass. Besides its neighbours each node is also held
 * within the rope length up to it from the tied end, so a heavy load does not overstretch a
 * light rope. The rope falls under gravity, is slowed by the air, drifts with the wind and lies
 * on the ground. With the hook mode (2) a free end that reaches a body of the physics world
 * tells the listener.
 */
public class Rope implements PhysicsObject {

    private static final float GRAVITY = 9.81f;

    /** How fast the air brings a rope node to the wind speed, 1/s. */
    private static final float AIR_DRAG = 0.5f;

    private final float length;

    private final float compliance;

    private final float damping;

    private final int segments;

    private final int iterations;

    private final int mode;

    private final float step;

    private final float nodeInverseMass;

    private final Vector3f[] nodes;

    private final Vector3f[] previous;

    private final Vector3f[] speeds;

    private final float[] lambdas;

    private final float[] tetherLambdas;

    private PhysicsConstraint startBody;

    private Vector3f startPoint;

    private PhysicsConstraint endBody;

    private Vector3f endPoint;

    private RopeListener listener;

    private boolean laidOut;

    private Geometry geometry;

    private final Vector3f wind = new Vector3f();

    private final Vector3f delta = new Vector3f();

    private final Vector3f shiftA = new Vector3f();

    private final Vector3f shiftB = new Vector3f();

    /**
     * @param mass the rope's mass in kg
     * @param length the rope's length in m
     * @param stiffness the spring constant of the whole rope, N/m
     * @param damping the damping of the whole rope's stretching, N s/m
     * @param segments the number of springs
     * @param iterations how often the springs are solved per step
     * @param mode 2 for a hook that catches bodies with its free end, 1 otherwise
     * @param step the time step of the rope in seconds
     */
    public Rope(float mass, float length, float stiffness, float damping, int segments, int iterations,
            int mode, float step) {
        this.length = length;
        this.segments = segments;
        this.compliance = 1f / (stiffness * segments);
        this.damping = damping * segments;
        this.iterations = iterations;
        this.mode = mode;
        this.step = step;
        this.nodeInverseMass = (segments + 1) / mass;
        nodes = new Vector3f[segments + 1];
        previous = new Vector3f[segments + 1];
        speeds = new Vector3f[segments + 1];
        for (int i = 0; i <= segments; i++) {
            nodes[i] = new Vector3f();
            previous[i] = new Vector3f();
            speeds[i] = new Vector3f();
        }
        lambdas = new float[segments];
        tetherLambdas = new float[segments + 1];
    }

    /** A rope without hook. */
    public Rope(float mass, float length, float stiffness, float damping, int segments, int iterations,
            float step) {
        this(mass, length, stiffness, damping, segments, iterations, 1, step);
    }

    public void setListener(RopeListener listener) {
        this.listener = listener;
    }

    /**
     * Ties the start to a point of the body in its own coordinates, or with a null body to a
     * fixed world point. A null point frees the start.
     */
    public void setAnchor(PhysicsConstraint body, Tuple3f point) {
        startBody = body;
        startPoint = point == null ? null : new Vector3f(point.getX(), point.getY(), point.getZ());
    }

    /** Hangs a load from the end, like setAnchor does for the start. */
    public void setLoad(PhysicsConstraint body, Tuple3f point) {
        endBody = body;
        endPoint = point == null ? null : new Vector3f(point.getX(), point.getY(), point.getZ());
    }

    public PhysicsConstraint getAnchor() {
        return startBody;
    }

    public PhysicsConstraint getLoad() {
        return endBody;
    }

    /** Writes the world position of the rope's end to out. */
    public void getEndPoint(Point3f out) {
        Vector3f end = nodes[segments];
        out.set(end.x, end.y, end.z);
    }

    /** The time step of the rope in seconds. */
    float getStep() {
        return step;
    }

    /** Lays the rope out again from its start on the next step, at rest. */
    public void reset() {
        laidOut = false;
    }

    /** Shows the rope as a line in the scene. */
    public void addToScene(GameContext context) {
        if (geometry == null) {
            Mesh mesh = new Mesh();
            mesh.setMode(Mesh.Mode.LineStrip);
            mesh.setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(3 * (segments + 1)));
            mesh.updateBound();
            geometry = new Geometry("Rope", mesh);
            Material material = new Material(context.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            material.setColor("Color", ColorRGBA.Black);
            geometry.setMaterial(material);
        }
        context.addRenderItem(new RenderItem(geometry, context.getScene()));
    }

    public void removeFromScene(GameContext context) {
        if (geometry != null) {
            context.removeRenderItem(new RenderItem(geometry, context.getScene()));
        }
    }

    @Override
    public void simulate(float dt) {
        int count = Math.max(1, Math.round(dt / step));
        for (int i = 0; i < count; i++) {
            advance(dt / count);
        }
        if (geometry != null) {
            FloatBuffer buffer = (FloatBuffer) geometry.getMesh().getBuffer(VertexBuffer.Type.Position).getData();
            buffer.clear();
            for (Vector3f node : nodes) {
                buffer.put(node.x).put(node.y).put(node.z);
            }
            buffer.flip();
            geometry.getMesh().getBuffer(VertexBuffer.Type.Position).updateData(buffer);
            geometry.getMesh().updateBound();
            geometry.updateModelBound();
        }
    }

    /** Advances the rope by one of its own time steps. */
    public void step() {
        advance(step);
    }

    private void advance(float h) {
        if (!laidOut) {
            layOut();
        }
        PhysicsWorld.getInstance().getWind(wind);
        for (int i = 0; i <= segments; i++) {
            Vector3f node = nodes[i];
            previous[i].set(node);
            if (isFree(i)) {
                Vector3f v = speeds[i];
                v.y -= GRAVITY * h;
                v.x += (wind.x - v.x) * AIR_DRAG * h;
                v.y += (wind.y - v.y) * AIR_DRAG * h;
                v.z += (wind.z - v.z) * AIR_DRAG * h;
                node.addLocal(v.x * h, v.y * h, v.z * h);
            }
        }
        placeEnds();
        for (int i = 0; i < segments; i++) {
            lambdas[i] = 0f;
            tetherLambdas[i + 1] = 0f;
        }
        float scaledCompliance = compliance / (h * h);
        float gamma = compliance * damping / h;
        for (int iteration = 0; iteration < iterations; iteration++) {
            for (int i = 0; i < segments; i++) {
                solve(i, i + 1, 1, lambdas, i, h, scaledCompliance, gamma);
            }
            if (startPoint != null) {
                for (int i = 1; i <= segments; i++) {
                    solve(0, i, i, tetherLambdas, i, h, scaledCompliance, gamma);
                }
            } else if (endPoint != null) {
                for (int i = segments - 1; i >= 0; i--) {
                    solve(i, segments, segments - i, tetherLambdas, i + 1, h, scaledCompliance, gamma);
                }
            }
        }
        for (int i = 0; i <= segments; i++) {
            if (isFree(i)) {
                Vector3f node = nodes[i];
                speeds[i].set(node).subtractLocal(previous[i]).divideLocal(h);
                float ground = MathUtil.getTerrainHeight(node.x, node.z);
                if (node.y < ground) {
                    node.y = ground;
                    speeds[i].set(0f, Math.max(0f, speeds[i].y), 0f);
                }
            }
        }
        if (mode == 2 && endPoint == null && listener != null) {
            catchBody();
        }
    }

    /** Whether the node moves on its own, not held by a body or a fixed point. */
    private boolean isFree(int i) {
        if (i == 0) {
            return startPoint == null;
        }
        if (i == segments) {
            return endPoint == null;
        }
        return true;
    }

    /** Puts the tied ends at their bodies' points. */
    private void placeEnds() {
        if (startPoint != null) {
            place(startBody, startPoint, nodes[0]);
        }
        if (endPoint != null) {
            place(endBody, endPoint, nodes[segments]);
        }
    }

    private static void place(PhysicsConstraint body, Vector3f point, Vector3f out) {
        if (body == null) {
            out.set(point);
        } else {
            body.toWorld(point, out);
        }
    }

    /** The inverse mass of a node as the solve sees it: a tied end takes the mass of its body. */
    private float inverseMass(int i) {
        if (i == 0 && startPoint != null) {
            return startBody == null ? 0f : startBody.getInverseMass();
        }
        if (i == segments && endPoint != null) {
            return endBody == null ? 0f : endBody.getInverseMass();
        }
        return nodeInverseMass;
    }

    /**
     * Pulls nodes i and j back to at most span segment lengths apart, as a spring of span
     * segments; a tied end moves its body with it.
     */
    private void solve(int i, int j, int span, float[] multipliers, int index, float h, float scaledCompliance,
            float gamma) {
        Vector3f a = nodes[i];
        Vector3f b = nodes[j];
        delta.set(b).subtractLocal(a);
        float distance = delta.length();
        float stretch = distance - span * length / segments;
        if (stretch <= 0f || distance == 0f) {
            return;
        }
        delta.divideLocal(distance);
        float wa = inverseMass(i);
        float wb = inverseMass(j);
        if (wa + wb == 0f) {
            return;
        }
        float moving = (b.x - previous[j].x - a.x + previous[i].x) * delta.x
                + (b.y - previous[j].y - a.y + previous[i].y) * delta.y
                + (b.z - previous[j].z - a.z + previous[i].z) * delta.z;
        float compliance = span * scaledCompliance;
        float change = (-stretch - compliance * multipliers[index] - gamma * moving)
                / ((1f + gamma) * (wa + wb) + compliance);
        multipliers[index] += change;
        delta.mult(-wa * change, shiftA);
        delta.mult(wb * change, shiftB);
        a.addLocal(shiftA);
        b.addLocal(shiftB);
        if (i == 0 && startBody != null && startPoint != null) {
            startBody.shift(shiftA, h);
        }
        if (j == segments && endBody != null && endPoint != null) {
            endBody.shift(shiftB, h);
        }
    }

    /** Lays the nodes on a straight line from the start to the load, or hanging down from the start. */
    private void layOut() {
        placeEnds();
        Vector3f start = nodes[0];
        Vector3f end = nodes[segments];
        if (startPoint == null) {
            start.set(end).addLocal(0f, length, 0f);
        }
        if (endPoint == null) {
            end.set(start).subtractLocal(0f, length, 0f);
        }
        for (int i = 0; i <= segments; i++) {
            nodes[i].set(start).interpolateLocal(end, (float) i / segments);
            speeds[i].set(0f, 0f, 0f);
        }
        laidOut = true;
    }

    /** Tells the listener about the first body of the world that the free end reaches. */
    private void catchBody() {
        Vector3f end = nodes[segments];
        for (PhysicsBody body : PhysicsWorld.getInstance().getBodies()) {
            if (body != startBody && body instanceof PhysicsConstraint
                    && body.location.distance(end) < body.radius) {
                listener.grab(this, (PhysicsConstraint) body);
                return;
            }
        }
    }
}
