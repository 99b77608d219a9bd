/*
 * Builds a cage of line bars on the terrain beyond the player's helicopter, makes the physics
 * world treat those bars as a collider, and times how long the helicopter stays inside. configure
 * shows the settings dialog with the simulation paused and then lets InputState activate or stop
 * the training, and activation calls start. start sizes the cage from the settings and the
 * helicopter's scale, places it, fills the bar arrays and the line mesh, and registers the
 * collider, the bars and the optional timer. Each frame, update adds elapsed time while the
 * helicopter is inside, and getNearestPoint answers the physics world from the same bar arrays.
 * setGame must be called before start.
 */
package net.ZaldeVel.ui;

import java.awt.Frame;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.config.ViewSettings;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.hud.DecimalLabel;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.Collider;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.terrain.MathUtil;
import net.ZaldeVel.util.ErrorDialog;

/**
 * Cage training: a cage of bars, open towards the helicopter, stands on the ground beyond it, and
 * the helicopter is to be flown into it and held there. The bars stop the helicopter. The cage is
 * small, medium or large (1.5, 2 or 3 times the helicopter's size across), and each level lowers
 * its roof, from 2 times the helicopter's size at level 1 to 0.95 times at level 8. The time spent
 * inside is shown when the timer display is on.
 */
public final class CageTraining implements Interaction, Collider {

    /**
     * Indexed by the cage size setting and multiplied by the helicopter model's scale.
     */
    private static final float[] WIDTHS = {1.5f, 2.0f, 3.0f};

    /** Greatest distance between neighbouring bars, m. */
    private static final float BAR_SPACING = 0.5f;

    private GameContext game;

    private CageConfigDialog dialog;

    /** The bars, each from a start to an end point. */
    private Vector3f[] barStarts = new Vector3f[0];

    private Vector3f[] barEnds = new Vector3f[0];

    private Geometry bars;

    private DecimalLabel timer;

    /**
     * Centre of the cage floor, lying on the terrain.
     */
    private final Vector3f centre = new Vector3f();

    /** Direction from the open side into the cage. */
    private float inX;

    /**
     * inX and inZ form a horizontal unit vector.
     */
    private float inZ;

    private float width;

    private float height;

    /**
     * Seconds spent inside since start or reset.
     */
    private float inside;

    /**
     * -1 marks that no frame has been timed yet, so the first update adds nothing.
     */
    private long lastTime = -1L;

    public void setGame(GameContext game) {
        this.game = game;
    }

    @Override
    public void configure(Frame parent, GameContext game) {
        if (game.getPlayerHelicopter() == null) {
            new ErrorDialog(parent, "No helicopter selected");
            return;
        }
        // The simulation stays paused from just before the dialog is shown until setVisible
        // returns.
        SimulationControl.getInstance().pause();
        if (dialog == null) {
            dialog = new CageConfigDialog(parent, game);
        }
        dialog.updateLabels();
        dialog.setVisible(true);
        SimulationControl.getInstance().resume();
        // The dialog's state decides whether the training runs; activate goes on to call start.
        if (dialog.isActive()) {
            InputState.getInstance().activate(InputState.CAGE);
        } else {
            InputState.getInstance().setActive(InputState.CAGE, false);
        }
    }

    @Override
    public boolean start() {
        // Not offered while connected to a multiplayer session; stop clears anything left from an
        // earlier run.
        if (MultiplayerSession.getInstance().isConnected()) {
            stop();
            return false;
        }
        Helicopter heli = game.getPlayerHelicopter();
        if (heli == null) {
            return false;
        }
        game.resetScene();
        ModeManager.getInstance().setMode(SimulatorMode.TRAINING_WITH_OBJECTS);
        ObjectModel model = heli.getModel();
        float scale = model.getScale();
        width = WIDTHS[ConfigSettings.getInstance().getCageSizeIndex()] * scale;
        // Level index 0 gives 2.0 and index 7 gives 2.0 − 1.05 = 0.95; with scale 1.2, size index
        // 1 and level index 3, width is 2.4 and height 1.86.
        height = (2.0f - 0.15f * ConfigSettings.getInstance().getCageLevelIndex()) * scale;

        // the cage stands beyond the helicopter as seen from the pilot
        org.openmali.vecmath2.Vector3f position = model.getPosition();
        // Horizontal distance from the origin, where the direction into the cage starts.
        float distance = FastMath.sqrt(position.getX() * position.getX() + position.getZ() * position.getZ());
        inX = distance > 0f ? position.getX() / distance : 0f;
        // At the origin itself the cage goes towards −Z.
        inZ = distance > 0f ? position.getZ() / distance : -1f;
        // The open side lies one scale beyond the helicopter; from (3, 4), in = (0.6, 0.8), width
        // 2.4 and scale 1.2 put the centre at (4.44, 5.92).
        float x = position.getX() + inX * (width / 2f + scale);
        float z = position.getZ() + inZ * (width / 2f + scale);
        centre.set(x, MathUtil.getTerrainHeight(x, z), z);
        buildBars();

        // From here the physics world asks getNearestPoint for the bars, which is what stops the
        // helicopter.
        PhysicsWorld.getInstance().addCollider(this);
        game.addRenderItem(new RenderItem(bars, game.getScene()));
        if (ViewSettings.getInstance().isShowTimer()) {
            timer = new DecimalLabel(game);
            game.addRenderItem(new RenderItem(timer.getNode(), game.getHudNode()));
        }
        inside = 0f;
        lastTime = -1L;
        return true;
    }

    /**
     * Lays out the bars: the three closed walls with upright bars, the roof with bars from the
     * open side to the back, and the frame round the open side.
     */
    private void buildBars() {
        // the directions across the cage and into it, and the corners of its floor
        Vector3f in = new Vector3f(inX, 0f, inZ);
        // The direction into the cage turned a quarter turn about the vertical.
        Vector3f across = new Vector3f(-inZ, 0f, inX);
        Vector3f up = new Vector3f(0f, height, 0f);
        // The front corners lie towards the helicopter, half a width back along in.
        Vector3f frontLeft = centre.add(in.mult(-width / 2f)).addLocal(across.mult(-width / 2f));
        Vector3f frontRight = centre.add(in.mult(-width / 2f)).addLocal(across.mult(width / 2f));
        Vector3f backLeft = centre.add(in.mult(width / 2f)).addLocal(across.mult(-width / 2f));
        Vector3f backRight = centre.add(in.mult(width / 2f)).addLocal(across.mult(width / 2f));
        // Width 2.4 gives ceil(4.8) = 5 gaps, so 6 bars per wall spaced 0.48 apart.
        int steps = (int) Math.ceil(width / BAR_SPACING);
        java.util.Vector<Vector3f> starts = new java.util.Vector<Vector3f>();
        java.util.Vector<Vector3f> ends = new java.util.Vector<Vector3f>();
        // Left wall, back wall and right wall; the front has no bars.
        Vector3f[][] walls = {{frontLeft, backLeft}, {backLeft, backRight}, {backRight, frontRight}};
        for (Vector3f[] wall : walls) {
            // Including i = steps puts bars at both ends of every wall.
            for (int i = 0; i <= steps; i++) {
                Vector3f foot = wall[0].clone().interpolateLocal(wall[1], (float) i / steps);
                starts.add(foot);
                ends.add(foot.add(up));
            }
        }
        // Roof bars run from the top of the front edge a full width back.
        for (int i = 0; i <= steps; i++) {
            Vector3f front = frontLeft.clone().interpolateLocal(frontRight, (float) i / steps).addLocal(up);
            starts.add(front);
            ends.add(front.add(in.mult(width)));
        }
        // The frame of the open side: an upright at its right corner and a bar across its top.
        starts.add(frontRight.clone());
        ends.add(frontRight.add(up));
        starts.add(frontLeft.add(up));
        ends.add(frontRight.add(up));
        // getNearestPoint and the mesh below both read these arrays.
        barStarts = starts.toArray(new Vector3f[0]);
        barEnds = ends.toArray(new Vector3f[0]);

        Mesh mesh = new Mesh();
        mesh.setMode(Mesh.Mode.Lines);
        // Six floats per bar, its two end points, which Lines mode joins in pairs.
        float[] points = new float[6 * barStarts.length];
        for (int i = 0; i < barStarts.length; i++) {
            points[6 * i] = barStarts[i].x;
            points[6 * i + 1] = barStarts[i].y;
            points[6 * i + 2] = barStarts[i].z;
            points[6 * i + 3] = barEnds[i].x;
            points[6 * i + 4] = barEnds[i].y;
            points[6 * i + 5] = barEnds[i].z;
        }
        mesh.setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(points));
        // The bound must follow the new positions for the geometry to be culled correctly.
        mesh.updateBound();
        bars = new Geometry("Cage", mesh);
        // The material is set only when an asset manager exists.
        if (game.getAssetManager() != null) {
            Material material = new Material(game.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            material.setColor("Color", ColorRGBA.DarkGray);
            bars.setMaterial(material);
        }
    }

    @Override
    public void stop() {
        // A null bars means nothing is registered, so stop can be called when the training never
        // started or was already stopped.
        if (bars != null) {
            PhysicsWorld.getInstance().removeCollider(this);
            game.removeRenderItem(new RenderItem(bars, game.getScene()));
            bars = null;
        }
        if (timer != null) {
            game.removeRenderItem(new RenderItem(timer.getNode(), game.getHudNode()));
            timer = null;
        }
        ModeManager.getInstance().exitMode(SimulatorMode.TRAINING_WITH_OBJECTS);
    }

    /** Counts the time the helicopter is inside the cage. */
    @Override
    public void update() {
        // Scheduler time is in nanoseconds and is turned into seconds.
        long time = TaskScheduler.getInstance().getTime();
        float dt = lastTime < 0L ? 0f : (time - lastTime) * 1.0e-9f;
        lastTime = time;
        Helicopter heli = game.getPlayerHelicopter();
        if (heli == null) {
            return;
        }
        org.openmali.vecmath2.Vector3f position = heli.getModel().getPosition();
        float dx = position.getX() - centre.x;
        float dz = position.getZ() - centre.z;
        // The offset from the centre projected onto the in and across directions.
        float along = dx * inX + dz * inZ;
        float side = -dx * inZ + dz * inX;
        // Inside means within half a width on both axes and below the roof; from the centre, a
        // helicopter 1.0 along and 0.5 sideways in a 2.4 cage passes.
        if (Math.abs(along) < width / 2f && Math.abs(side) < width / 2f && position.getY() < centre.y + height) {
            inside += dt;
            if (timer != null) {
                timer.setValue(inside);
            }
        }
    }

    /** Starts the time inside again. */
    @Override
    public void reset() {
        // lastTime is kept, so the next frame still counts its full step.
        inside = 0f;
        if (timer != null) {
            timer.setValue(0f);
        }
    }

    /** The point of the nearest bar. */
    @Override
    public void getNearestPoint(float x, float y, float z, Vector3f out) {
        // Squared distances are compared, so no square root is needed; with no bars, out stays
        // unchanged.
        float best = Float.MAX_VALUE;
        for (int i = 0; i < barStarts.length; i++) {
            Vector3f a = barStarts[i];
            Vector3f b = barEnds[i];
            float ex = b.x - a.x;
            float ey = b.y - a.y;
            float ez = b.z - a.z;
            // t is where the point projects onto the bar's line, clamped to 0..1 so the result
            // stays between the two ends.
            float t = FastMath.clamp(((x - a.x) * ex + (y - a.y) * ey + (z - a.z) * ez) / (ex * ex + ey * ey + ez * ez), 0f, 1f);
            float nx = a.x + t * ex - x;
            float ny = a.y + t * ey - y;
            float nz = a.z + t * ez - z;
            float d = nx * nx + ny * ny + nz * nz;
            if (d < best) {
                best = d;
                out.set(a.x + t * ex, a.y + t * ey, a.z + t * ez);
            }
        }
    }
}
