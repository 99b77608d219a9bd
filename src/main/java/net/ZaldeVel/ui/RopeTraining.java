package net.ZaldeVel.ui;

import java.awt.Frame;
import java.util.Vector;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.loader.ModelLoader;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.PhysicsConstraint;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.model.physics.RigidBody;
import net.ZaldeVel.model.physics.Rope;
import net.ZaldeVel.model.physics.RopeListener;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.terrain.MathUtil;
import net.ZaldeVel.util.ErrorDialog;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;

/**
 * Cargo training: objects lie on the ground beside the helicopter, a rope with a hook hangs from
 * the helicopter, and each object hooked is to be set down on one of the heliports on the other
 * side, where the hook lets it go. The settings come from the rope dialog through ConfigSettings:
 * the number, kind and spread of the objects, the rope's attach point, length and detail, the
 * ground and the number, spacing and size of the heliports.
 */
public final class RopeTraining implements Interaction, RopeListener {

    /** Rope lengths in metres, as the dialog offers them. */
    private static final String[] LENGTHS = {"1", "2", "3", "4", "5", "7", "10"};

    /** The objects of the dialog's object list. */
    private static final String[] OBJECTS = {
        "DynamicBall/DynamicBall03m04kg/DynamicBall03m04kg.obj",
        "DynamicBall/DynamicBall03m2kg/DynamicBall03m2kg.obj",
        "DynamicBox/DynamicBox05kg/DynamicBox05kg.obj",
        "DynamicBox/DynamicBox3kg/DynamicBox3kg.obj"
    };

    private static final String[] TYPES = {"DynamicBall", "DynamicBall", "DynamicBox", "DynamicBox"};

    private static final float[] MASSES = {0.4f, 2.0f, 0.5f, 3.0f};

    /** Radius of the ring the objects lie on, small, medium and large. */
    private static final float[] AREAS = {1.0f, 2.0f, 4.0f};

    private static final float[] SPREADS = {1.0f, 1.5f, 2.0f, 2.5f, 3.0f};

    private static final float[] PAD_SIZES = {1.5f, 2.0f};

    /** Highest a load's bottom may be above a heliport to count as set down, m. */
    private static final float SET_DOWN = 0.1f;

    private GameContext game;

    private ConfigDialog dialog;

    private final Vector<Helicopter> objects = new Vector<Helicopter>();

    private final Vector<ObjectModel> delivered = new Vector<ObjectModel>();

    private final Vector<Geometry> pads = new Vector<Geometry>();

    private float padSize;

    private Rope rope;

    private ObjectModel hook;

    public void setGame(GameContext game) {
        this.game = game;
    }

    @Override
    public void configure(Frame parent, GameContext game) {
        if (game.getPlayerHelicopter() == null) {
            new ErrorDialog(parent, "No helicopter selected");
            return;
        }
        SimulationControl.getInstance().pause();
        if (dialog == null) {
            dialog = new ConfigDialog(parent, game, LENGTHS);
        }
        dialog.loadSettings((RigidBody) game.getPlayerHelicopter().getModel());
        dialog.setVisible(true);
        SimulationControl.getInstance().resume();
        if (dialog.isActive()) {
            InputState.getInstance().activate(InputState.ROPE);
        } else {
            InputState.getInstance().setActive(InputState.ROPE, false);
        }
    }

    @Override
    public boolean start() {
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
        ConfigSettings settings = ConfigSettings.getInstance();
        PhysicsWorld.getInstance().setSurface(settings.getRopeSurface());
        PhysicsWorld.getInstance().setIdle(false);

        hook = heli.getModel();
        Vector3f position = hook.getPosition();
        // the objects lie to one side of the line from the pilot to the helicopter, the heliports
        // to the other
        float distance = (float) Math.sqrt(position.getX() * position.getX() + position.getZ() * position.getZ());
        float awayX = distance > 0f ? position.getX() / distance : 0f;
        float awayZ = distance > 0f ? position.getZ() / distance : -1f;
        float sideX = -awayZ;
        float sideZ = awayX;

        int kind = settings.getRopeObjectIndex();
        float area = AREAS[settings.getRopeAreaIndex()];
        int count = settings.getRopeObjectCountIndex() + 1;
        float centreX = position.getX() + sideX * (2f * area + 2f);
        float centreZ = position.getZ() + sideZ * (2f * area + 2f);
        for (int i = 0; i < count; i++) {
            float angle = 6.2831855f * i / count;
            float x = centreX + area * (float) Math.cos(angle);
            float z = centreZ + area * (float) Math.sin(angle);
            Helicopter object = ModelLoader.load(OBJECTS[kind], TYPES[kind], true, game, false, false);
            object.getModel().setPosition(x, MathUtil.getTerrainHeight(x, z) - object.getModel().getGroundOffset(), z);
            PhysicsWorld.getInstance().addBody(object.getModel());
            object.setActive(true);
            game.addRenderItem(new RenderItem(object, game.getScene()));
            objects.add(object);
        }

        padSize = PAD_SIZES[settings.getHeliportPadSize()];
        float spread = SPREADS[settings.getHeliportSpreadIndex()];
        for (int i = 0; i < settings.getHeliportCount(); i++) {
            float offset = spread * (3f + 2f * padSize * i);
            float x = position.getX() - sideX * offset;
            float z = position.getZ() - sideZ * offset;
            Geometry pad = new Geometry("Heliport", new Box(padSize / 2f, 0.02f, padSize / 2f));
            if (game.getAssetManager() != null) {
                Material material = new Material(game.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
                material.setColor("Color", ColorRGBA.LightGray);
                pad.setMaterial(material);
            }
            pad.setLocalTranslation(x, MathUtil.getTerrainHeight(x, z) + 0.02f, z);
            game.addRenderItem(new RenderItem(pad, game.getScene()));
            pads.add(pad);
        }

        float length = Float.parseFloat(LENGTHS[settings.getRopeLength()]);
        int segments = 1;
        if (settings.getRopeSegmentMode() == 1) {
            segments = 1 + (int) (length / 0.2f);
        } else if (settings.getRopeSegmentMode() == 2) {
            segments = 1 + (int) (length / 0.1f);
        }
        // stiffer and more damped for heavier loads, as in the basket training
        rope = new Rope(0.1f * length, length, 200f * MASSES[kind], 0.03f * MASSES[kind], segments, 1, 2, 0.005f);
        rope.setListener(this);
        rope.setAnchor(hook, hook.getAttachPoint(settings.getRopeSlot()));
        hook.attachRope(rope, true);
        PhysicsWorld.getInstance().addObject(rope);
        rope.addToScene(game);
        rope.reset();
        return true;
    }

    @Override
    public void stop() {
        for (Helicopter object : objects) {
            game.removeRenderItem(new RenderItem(object, game.getScene()));
            PhysicsWorld.getInstance().removeBody(object.getModel());
        }
        objects.clear();
        delivered.clear();
        for (Geometry pad : pads) {
            game.removeRenderItem(new RenderItem(pad, game.getScene()));
        }
        pads.clear();
        if (rope != null) {
            rope.removeFromScene(game);
            PhysicsWorld.getInstance().removeObject(rope);
            hook.detachRope(rope);
            if (rope.getLoad() != null) {
                rope.getLoad().detachRope(rope);
            }
            rope = null;
        }
        ModeManager.getInstance().exitMode(SimulatorMode.TRAINING_WITH_OBJECTS);
    }

    /** Lets a load go once it rests on a heliport. */
    @Override
    public void update() {
        if (rope == null || !(rope.getLoad() instanceof ObjectModel)) {
            return;
        }
        ObjectModel load = (ObjectModel) rope.getLoad();
        Vector3f position = load.getPosition();
        for (Geometry pad : pads) {
            com.jme3.math.Vector3f centre = pad.getLocalTranslation();
            if (Math.abs(position.getX() - centre.x) < padSize / 2f && Math.abs(position.getZ() - centre.z) < padSize / 2f
                    && position.getY() + load.getGroundOffset() < centre.y + SET_DOWN) {
                delivered.add(load);
                release(rope, load);
                return;
            }
        }
    }

    /** Puts the objects back where they were laid out, with the hook empty. */
    @Override
    public void reset() {
        if (rope != null) {
            PhysicsConstraint load = rope.getLoad();
            rope.setLoad((PhysicsConstraint) null, (Tuple3f) null);
            if (load != null) {
                load.detachRope(rope);
            }
            rope.reset();
        }
        for (Helicopter object : objects) {
            object.getModel().reset();
        }
        delivered.clear();
    }

    /** Hooks the object the hook reached, unless it was set down already. */
    @Override
    public void grab(Rope rope, PhysicsConstraint body) {
        if (delivered.contains(body)) {
            return;
        }
        Point3f end = new Point3f();
        rope.getEndPoint(end);
        rope.setLoad(body, ((RigidBody) body).toLocal(end));
        body.attachRope(rope, false);
        InputState.getInstance().hookAttached();
    }

    /** Lets the load go; counted as set down. */
    @Override
    public void release(Rope rope, PhysicsConstraint body) {
        rope.setLoad((PhysicsConstraint) null, (Tuple3f) null);
        if (body != null) {
            body.detachRope(rope);
            InputState.getInstance().hookReleased();
        }
    }
}
