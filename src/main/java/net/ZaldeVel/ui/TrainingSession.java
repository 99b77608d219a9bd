/*
 * Builds and tears down the object-training scene: posts around the player helicopter, a set of
 * balls near the first post, and one rope hanging from the helicopter. The settings come from
 * ConfigSettings at construction and from BasketConfigDialog in configure. start adds its objects
 * to three lists, and detachAll removes everything in those lists from the scheduler, scene and
 * physics world, then empties them. As a RopeListener, grab and release attach and detach a rope's
 * load. setGame must be called before start, reset or detachAll, which all use the game field.
 */
package net.ZaldeVel.ui;

import java.awt.Frame;
import java.util.Iterator;
import java.util.Vector;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.loader.ModelLoader;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.Collider;
import net.ZaldeVel.model.physics.PhysicsObject;
import net.ZaldeVel.model.physics.PhysicsBody;
import net.ZaldeVel.model.physics.PhysicsConstraint;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.model.physics.RigidBody;
import net.ZaldeVel.model.physics.Rope;
import net.ZaldeVel.model.physics.RopeListener;
import net.ZaldeVel.model.training.TrainingPost;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.terrain.MathUtil;

import org.openmali.FastMath;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;

public final class TrainingSession implements Interaction, RopeListener {
    /**
     * Set by start and cleared by stop and configure. releaseIfHeld does nothing while it is
     * false.
     */
    private boolean trainingActive;
    private BasketConfigDialog trainingWindow;
    private float ropeLength;
    private float ballStiffness = 200.0f;
    private float ballDamping = 0.03f;
    /**
     * Passed to getAttachPoint to choose where on the helicopter body the rope is anchored.
     */
    private int attachIndex;
    private int ropeSegments;
    private int ballCount;
    /**
     * The number of posts start places. The layout switch there handles only the first three, so a
     * fourth or later post keeps the offsets of the third.
     */
    private int segmentCount;
    /**
     * 1 + 0.5 * spacing index. Example: index 2 gives 2.0, which doubles the distance of each post
     * from the helicopter.
     */
    private float wheelScale;
    private int mode;
    private int massIndex;
    private float ballMass;
    private int surfaceType;
    private GameContext game;
    /**
     * Raw Vectors. ballObjects holds Helicopter instances, ropes holds Rope instances and
     * linkObjects holds TrainingPost instances, matching the casts in detachAll.
     */
    private Vector ballObjects = new Vector();
    private Vector ropes = new Vector();
    private Vector linkObjects = new Vector();
    private ObjectModel hookedTarget = null;
    /**
     * Parsed as floats; the configured length index must stay within 0..6.
     */
    private String[] ropeLengths = new String[]{"0.5", "1", "1.5", "2", "3", "4", "5"};
    
    public TrainingSession() {
        trainingActive = false;
        trainingWindow = null;
        ropeLength = Float.parseFloat(ropeLengths[ConfigSettings.getInstance().getBasketLengthIndex()]);
        // The count index is zero-based, so index 0 means one ball.
        ballCount = ConfigSettings.getInstance().getBasketCountIndex() + 1;
        attachIndex = ConfigSettings.getInstance().getBasketAttachIndex();
        int segmentMode = ConfigSettings.getInstance().getBasketSegmentMode();
        surfaceType = ConfigSettings.getInstance().getBasketGroundIndex();
        // The cast truncates: length 1 gives 6 segments in mode 1 and 11 in mode 2. An unlisted mode
        // leaves ropeSegments unchanged (0 on first construction).
        switch (segmentMode) {
            case 0:
                ropeSegments = 1;
                break;
            case 1:
                ropeSegments = 1 + (int)(ropeLength / 0.2);
                break;
            case 2:
                ropeSegments = 1 + (int)(ropeLength / 0.1);
        }
        // Index 0 means two posts.
        segmentCount = ConfigSettings.getInstance().getBasketPostCountIndex() + 2;
        massIndex = ConfigSettings.getInstance().getBasketObjectIndex();
        wheelScale = 1.0f + 0.5f * (float)ConfigSettings.getInstance().getBasketPostSpacingIndex();
        mode = ConfigSettings.getInstance().getBasketPostMode();
        // In post mode 0, at most 8 balls are allowed.
        if (mode == 0 && ballCount > 8) {
            ballCount = 8;
        }
    }

    public final void setGame(GameContext ctx) {
        game = ctx;
    }

    @Override
    public final void configure(Frame parentFrame, GameContext ctx) {
        if (ctx.getPlayerHelicopter() == null) {
            new ErrorDialog(parentFrame, "No helicopter selected");
        } else {
            Helicopter model;
            // The simulation is paused while the dialog is shown and resumed before its values are
            // read.
            SimulationControl.getInstance().pause();
            boolean activeBeforeDialog;
            if (trainingWindow == null) {
                trainingWindow = new BasketConfigDialog(parentFrame, ctx, ropeLengths);
            }
            model = ctx.getPlayerHelicopter();
            RigidBody body = (RigidBody)model.getModel();
            trainingWindow.loadBasket(body);
            trainingWindow.setVisible(true);
            SimulationControl.getInstance().resume();
            // Saved before trainingActive is replaced by the dialog's state, so a session that was
            // already running can be detected.
            activeBeforeDialog = trainingActive;
            trainingActive = trainingWindow.isActive();
            ropeLength = trainingWindow.basketPanel.getRopeLength();
            ballCount = trainingWindow.countPanel.getCount();
            attachIndex = trainingWindow.basketPanel.getAttachIndex();
            int segmentMode = trainingWindow.basketPanel.getSegmentMode();
            surfaceType = trainingWindow.basketPanel.getGroundIndex();
            switch (segmentMode) {
                case 0:
                    ropeSegments = 1;
                    break;
                case 1:
                    ropeSegments = 1 + (int)(ropeLength / 0.2);
                    break;
                case 2:
                    ropeSegments = 1 + (int)(ropeLength / 0.1);
            }
            segmentCount = trainingWindow.detailsPanel.getSegmentCount();
            massIndex = trainingWindow.countPanel.getObjectIndex();
            wheelScale = trainingWindow.detailsPanel.getWheelScale();
            mode = trainingWindow.detailsPanel.getMode();
            if (mode == 0 && ballCount > 8) {
                ballCount = 8;
            }
            // If a session was running and the dialog leaves training active, the old posts, balls
            // and rope are removed first. This empties the lists that start fills.
            if (trainingActive && activeBeforeDialog) {
                detachAll();
            }
            if (trainingActive) {
                // The flag is cleared while BASKET input is activated. start sets it to true again
                // when the scene is built.
                trainingActive = false;
                InputState.getInstance().activate(InputState.BASKET);
                TaskScheduler.getInstance().reset();
            } else {
                InputState.getInstance().setActive(InputState.BASKET, trainingActive);
            }
            if (ctx.getPlayerHelicopter() != null) {
                model = ctx.getPlayerHelicopter();
                // The helicopter's model is reset whatever the dialog chose.
                model.getModel().reset();
            }
        }
    }

    @Override
    public final void stop() {
        trainingActive = false;
        detachAll();
        ModeManager.getInstance().exitMode(SimulatorMode.TRAINING_WITH_OBJECTS);
    }

    @Override
    public final boolean start() {
        // A multiplayer session aborts the start and tears down whatever exists.
        if (MultiplayerSession.getInstance().isConnected()) {
            stop();
            return false;
        }
        trainingActive = true;
        // The scene is reset before any training objects are added.
        game.resetScene();
        ModeManager.getInstance().setMode(SimulatorMode.TRAINING_WITH_OBJECTS);
        boolean hooked = false;
        Helicopter heli = game.getPlayerHelicopter();
        if (heli != null) {
            hookedTarget = heli.getModel();
            String ballName;
            String modelPath = null;
            ballName = null;
            // Index 0 picks the 0.4 mass ball and any other index the 2.0 one. The mass also
            // scales the rope: 200 * 0.4 = 80 stiffness and 0.03 * 0.4 = 0.012 damping.
            if (this.massIndex == 0) {
                modelPath = "DynamicBall/DynamicBall03m04kg/DynamicBall03m04kg.obj";
                ballName = "DynamicBall";
                ballMass = 0.4f;
            } else {
                modelPath = "DynamicBall/DynamicBall03m2kg/DynamicBall03m2kg.obj";
                ballName = "DynamicBall";
                ballMass = 2.0f;
            }
            PhysicsWorld.getInstance().setSurface(surfaceType);
            Vector3f pos = hookedTarget.getPosition();
            PhysicsBody hookBody = (PhysicsBody)hookedTarget;
            float wheelX = pos.getX();
            float wheelZ = pos.getZ();
            // The radius is 0.6 of the helicopter's horizontal distance from the origin, along the
            // unit direction from the origin. Example: position (3, y, 4) gives magnitude 5,
            // direction (0.6, 0.8) and radius 3. With scale 1, post 0 is offset by (2.4, -1.8).
            float wheelMagnitude = FastMath.sqrt(wheelX * wheelX + wheelZ * wheelZ);
            float normalDirX = wheelX / wheelMagnitude;
            float normalDirZ = wheelZ / wheelMagnitude;
            float radius = wheelMagnitude * 0.6f;
            float offsetX = 0.0f;
            float offsetZ = 0.0f;
            // Posts go to the left, right and front of the helicopter
            for (int w = 0; w < segmentCount; ++w) {
                switch (w) {
                    case 0:
                        offsetX = radius * wheelScale * normalDirZ;
                        offsetZ = -(radius * wheelScale * normalDirX);
                        break;
                    case 1:
                        offsetX = -(radius * wheelScale * normalDirZ);
                        offsetZ = radius * wheelScale * normalDirX;
                        break;
                    case 2:
                        offsetX = radius * wheelScale * normalDirX;
                        offsetZ = radius * wheelScale * normalDirZ;
                        break;
                }
                // Each post is placed at the terrain height of its own X/Z spot.
                TrainingPost wheelBody = new TrainingPost(game, wheelX + offsetX,
                        MathUtil.getTerrainHeight(wheelX + offsetX, wheelZ + offsetZ), wheelZ + offsetZ, mode);
                linkObjects.add(wheelBody);
                PhysicsWorld.getInstance().addCollider(wheelBody);
                game.addRenderItem(new RenderItem(wheelBody.getNode(), game.getScene()));
            }
            // Same formula as post 0, so the balls are grouped around the first post.
            float segmentX = wheelX + radius * wheelScale * normalDirZ;
            float segmentZ = wheelZ - radius * wheelScale * normalDirX;

            // Balls form rings of five; the second ring is rotated and raised
            for (int b = 0; b < ballCount; ++b) {
                Helicopter ball = ModelLoader.load(modelPath, ballName, true, game, false, false);
                ballObjects.add(ball);
                PhysicsBody ballBody = (PhysicsBody)ball.getModel();
                float angleOffset = 0.0f;
                if (b > 4) {
                    angleOffset = 0.62831855f;
                }
                // Each ring spaces its balls 72 degrees apart on a 0.3 circle; the second ring is
                // turned by pi/5, half a spacing. Balls past the tenth repeat second-ring spots.
                float ballOffsetX = FastMath.cos(angleOffset + 6.2831855f * b * 0.2f) * 0.3f;
                float ballOffsetZ = FastMath.sin(angleOffset + 6.2831855f * b * 0.2f) * 0.3f;
                float yOffset = 0.0f;
                if (b > 4) {
                    yOffset = 0.5f;
                }
                // The ground offset is subtracted so the ball rests on the terrain instead of
                // sinking into it, and the second ring is placed 0.5 higher.
                ball.getModel().setPosition(segmentX + ballOffsetX,
                        MathUtil.getTerrainHeight(segmentX + ballOffsetX, segmentZ + ballOffsetZ) + yOffset - ball.getModel().getGroundOffset(), segmentZ + ballOffsetZ);
                PhysicsWorld.getInstance().addBody(ballBody);
                ball.setActive(true);
                game.addRenderItem(new RenderItem(ball, game.getScene()));
            }
            Rope rope = new Rope(0.1f * ropeLength, ropeLength, ballStiffness * ballMass,
                    ballDamping * ballMass, ropeSegments, 1, 2, 0.005f);
            rope.setListener(this);
            PhysicsWorld.getInstance().addObject((PhysicsObject)rope);
            ropes.add(rope);
            // The attach point on the helicopter body depends on attachIndex.
            rope.setAnchor((PhysicsConstraint)hookBody, ((RigidBody)hookBody).getAttachPoint(attachIndex));
            ((PhysicsConstraint)hookBody).attachRope(rope, true);
            // Added to the scheduler here and removed again in detachAll.
            TaskScheduler.getInstance().add(rope);
            rope.addToScene(game);
            hookedTarget.reset();
            hooked = true;
        }
        // Without a player helicopter nothing is built, BASKET input is turned off, and stop
        // clears any leftovers.
        if (!hooked) {
            InputState.getInstance().setActive(InputState.BASKET, false);
            stop();
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {
        // Balls go back to their reset state, any load held by the rope is released, and then the
        // ropes are reset.
        for (int b = 0; b < ballObjects.size(); ++b) {
            ((Helicopter)ballObjects.get(b)).getModel().reset();
        }
        releaseIfHeld();
        for (int r = 0; r < ropes.size(); ++r) {
            ((Rope)ropes.get(r)).reset();
        }
    }

    @Override
    public final void update() {
    }

    /**
     * Order: ropes out of the scheduler, scene and physics world; balls out of the render list and
     * world; the first rope detached from the helicopter; posts removed. Clearing hookedTarget
     * makes releaseIfHeld do nothing afterwards.
     */
    private void detachAll() {
        for (int r = 0; r < ropes.size(); ++r) {
            TaskScheduler.getInstance().remove((Rope)ropes.get(r));
            ((Rope)ropes.get(r)).removeFromScene(game);
            PhysicsWorld.getInstance().removeObject((PhysicsObject)ropes.get(r));
        }
        for (int b = 0; b < ballObjects.size(); ++b) {
            game.removeRenderItem(new RenderItem(ballObjects.get(b), game.getScene()));
            ObjectModel item;
            if ((item = ((Helicopter)ballObjects.get(b)).getModel()) instanceof PhysicsBody) {
                PhysicsWorld.getInstance().removeBody((PhysicsBody)item);
            }
        }
        if (hookedTarget != null) {
            PhysicsBody hookBody = (PhysicsBody)hookedTarget;
            // start creates one rope per call, so detaching ropes.get(0) from the helicopter
            // covers the rope it added.
            if (ropes.size() > 0) {
                ((PhysicsConstraint)hookBody).detachRope((Rope)ropes.get(0));
            }
        }
        for (int l = 0; l < linkObjects.size(); ++l) {
            game.removeRenderItem(new RenderItem(((TrainingPost)linkObjects.get(l)).getNode(), game.getScene()));
            PhysicsWorld.getInstance().removeCollider((Collider)linkObjects.get(l));
        }
        hookedTarget = null;
        ropes.clear();
        linkObjects.clear();
        ballObjects.clear();
    }

    @Override
    public final void grab(Rope rope, PhysicsConstraint target) {
        // The rope's end point is converted into the target's local frame, so the load stays fixed
        // to the body as it moves.
        if (rope instanceof Rope) {
            Point3f attachPoint = new Point3f();
            ((Rope)rope).getEndPoint(attachPoint);
            rope.setLoad(target, ((RigidBody)target).toLocal(attachPoint));
            target.attachRope(rope, false);
            InputState.getInstance().hookAttached();
        }
    }

    @Override
    public final void release(Rope rope, PhysicsConstraint target) {
        // The load is cleared even when no target is given. InputState is notified only when a
        // target was attached.
        rope.setLoad((PhysicsConstraint)null, (Tuple3f)null);
        if (target != null) {
            target.detachRope(rope);
            InputState.getInstance().hookReleased();
        }
    }
        
    public final void releaseIfHeld() {
        if (!trainingActive) {
            return;
        }
        if (hookedTarget == null) {
            return;
        }
        // Releases the load of the first rope whose anchor is the hooked helicopter, then stops
        // looking.
        Iterator iter = ropes.iterator();
        while (iter.hasNext()) {
            Rope r = (Rope)iter.next();
            Object attached;
            // Reference comparison: only a rope anchored to this exact object matches.
            if ((attached = r.getAnchor()) != hookedTarget) continue;
            release(r, r.getLoad());
            return;
        }
    }
}
