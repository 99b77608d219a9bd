/*
 * Runs a training mode in which rope-tethered balloons stand in a ring near the player's
 * helicopter and burst when its rotor disc reaches them. configure shows a BpConfigDialog, copies
 * its settings into the fields and switches the BALLOON input state; start lays out the ring, and
 * createBalloons loads each balloon, builds its rope and registers both with the physics world,
 * task scheduler and renderer. Each update call bursts touched balloons, and bursting the last one
 * arms a timeout that later restarts the round without resetting the helicopter. Parallel Vectors
 * share one index per balloon, and stop tears everything down through removeBalloons.
 */
package net.ZaldeVel.ui;

import java.awt.Frame;
import java.util.Vector;

import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.sky.SceneObject;
import net.ZaldeVel.loader.ObjectLoader;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.PhysicsBody;
import net.ZaldeVel.model.physics.PhysicsConstraint;
import net.ZaldeVel.model.physics.PhysicsObject;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.model.physics.RigidBody;
import net.ZaldeVel.model.physics.Rope;
import net.ZaldeVel.model.physics.RopeListener;
import net.ZaldeVel.scene.view.Viewpoint;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.sound.SoundSource;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.terrain.MathUtil;

import org.openmali.FastMath;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;

public final class BalloonTrainingManager implements Interaction, RopeListener
{
    private boolean               active;

    private BpConfigDialog        dialog;

    /**
     * Setting indices, loaded from ConfigSettings at construction and overwritten by configure
     * from the dialog panels.
     */
    private int                   heightIndex;
    private int                   balloonCount;
    /**
     * Values -2, -1 and 0 pick a random balloon type for each balloon; any other value is used as
     * the type itself.
     */
    private int                   sizeMode;
    private int                   spacing;
    private int                   stepMode;

    private GameContext           game;

    /**
     * balloons, balloonRopes and balloonPositions hold one entry per live balloon at the same
     * index, and burst removes from all three together. balloonOffsets and balloonTypes are filled
     * by startTraining and read only by createBalloons, so burst leaves them alone.
     */
    private Vector                balloons = new Vector();
    private Vector                balloonRopes = new Vector();
    private Vector                balloonPositions = new Vector();
    private Vector                balloonOffsets = new Vector();
    private Vector                balloonTypes = new Vector();
    
    /**
     * Indexed by height index; entry 0 is never read, because createBalloons replaces index 0 by a
     * random 1 to 5.
     */
    private float[]               radiusScales = { 0.0f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f };
    /**
     * These tables are indexed by balloon type; the random picks give only types 1 to 5, and index
     * 0 holds zeros.
     */
    private float[]               massValues = { 0.0f, 0.001f, 0.001f, 0.004f, 0.02f, 0.025f };
    private float[]               stiffnessValues = { 0.0f, 5.0f, 5.0f, 10.0f, 10.0f, 15.0f };
    private float[]               dampingValues = { 0.0f, 0.0005f, 0.0005f, 0.0005f, 0.0008f, 0.001f };
    private float[]               lengthValues = { 0.0f, 0.34f, 0.4f, 1.33f, 3.15f, 6.16f };
    private float[]               sizeValues = { 0.0f, 0.03f, 0.03f, 0.1f, 0.24f, 0.47f };
    private float[]               widthValues = { 0.0f, 0.13f, 0.13f, 0.282f, 0.5f, 0.785f };
    private float[]               heightValues = { 0.0f, 0.00048f, 0.00048f, 0.00367f, 0.01544f, 0.04712f };
    String[]                      balloonNames = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

    /**
     * Scratch point and coordinate array shared by updateAudio and burst; they carry nothing from
     * one call to the next.
     */
    private Point3f               tmpPoint;
    private float[]               tmpCoords;

    private SoundSource           audio;

    /**
     * countdown counts balloons still to burst in the current round; timeout counts update calls
     * left before the round restarts, 0 meaning none pending.
     */
    private int                   countdown, timeout;

    public BalloonTrainingManager()
    {
        heightIndex = ConfigSettings.getInstance().getRopeLengthIndex();
        // balloonCount is a count, not an index: the stored index is turned into a number through
        // balloonNames, so index 0 gives 1 balloon and index 9 gives 10.
        balloonCount = Integer.parseInt(balloonNames[ConfigSettings.getInstance().getBpNumberIndex()]);
        sizeMode = ConfigSettings.getInstance().getBpSizeIndex();
        spacing = ConfigSettings.getInstance().getBpAreaIndex();
        stepMode = ConfigSettings.getInstance().getRopeDetailIndex();
        
        active = false;
        dialog = null;
        
        tmpPoint = new Point3f();
        tmpCoords = new float[3];
        
        audio = null;
    }

    public final void setGame(GameContext game)
    {
        this.game = game;
    }

    @Override
    public final void configure(Frame owner, GameContext context)
    {
        // Returns before pausing, so without a helicopter no field, input state or simulation
        // state changes.
        if (context.getPlayerHelicopter() == null)
        {
            new ErrorDialog(owner, "No helicopter selected");
            return;
        }

        // The simulation is paused only while the dialog is up and resumed before the new settings
        // are applied.
        SimulationControl.getInstance().pause();

        // The dialog is built on first use and reused on later calls.
        if (dialog == null)
        {
            dialog = new BpConfigDialog(owner, context, this);
        }

        dialog.refresh();
        dialog.setVisible(true);

        SimulationControl.getInstance().resume();

        boolean            previous;

        previous = active;
        // previous remembers whether a round was running before the dialog, so restarting with new
        // settings first clears the old balloons.
        active = dialog.isActive();
        
        heightIndex = dialog.ropePanel.getLengthIndex();
        balloonCount = dialog.bpPanel.getNumber();
        sizeMode = dialog.bpPanel.getSizeIndex();
        spacing = dialog.bpPanel.getAreaIndex();
        stepMode = dialog.ropePanel.getDetailIndex();

        if (active && previous)
        {
            removeBalloons();
        }

        if (active)
        {
            // active is cleared even when the dialog asked to start; it becomes true again only in
            // startTraining.
            active = false;
            InputState.getInstance().activate(InputState.BALLOON);
            TaskScheduler.getInstance().reset();
        }
        else
        {
            InputState.getInstance().setActive(InputState.BALLOON, active);
        }

        if (context.getPlayerHelicopter() != null)
        {
            // Reached in both the start and the stop case, so the helicopter model is reset either
            // way.
            context.getPlayerHelicopter().getModel().reset();
        }
    }

    public final void tickCountdown()
    {
        // createBalloons sets countdown to the balloon count and burst calls this once per
        // balloon, so the last burst reaches zero and arms a 10000-step timeout for update.
        countdown--;
        if (countdown == 0)
        {
            timeout = 10000;
        }
    }

    public final void updateAudio(Viewpoint audioPoint)
    {
        // setGame must have been called before audio can exist.
        if (audio != null && game.isSoundEnabled())
        {
            audioPoint.getPosition(tmpPoint);

            tmpCoords[0] = tmpPoint.getX();
            tmpCoords[1] = tmpPoint.getY();
            tmpCoords[2] = tmpPoint.getZ();

            // Between bursts the sound source follows the given viewpoint; burst moves it to the
            // balloon just before playing.
            audio.setPosition(tmpCoords);
            audio.update();
        }
    }

    @Override
    public final void stop()
    {
        // removeBalloons leaves balloonPositions, balloonOffsets and balloonTypes in place;
        // startTraining clears those itself before the next round.
        active = false;
        removeBalloons();
        ModeManager.getInstance().exitMode(SimulatorMode.TRAINING_WITH_OBJECTS);
    }

    private boolean startTraining(boolean spawnInAir)
    {
        // Training is refused while a multiplayer session is connected: stop tears down any
        // earlier round and false is returned.
        if (MultiplayerSession.getInstance().isConnected())
        {
            stop();
            return false;
        }

        // The sound source is created once; if sound is off at a start it stays null, and a later
        // start tries again.
        if (audio == null)
        {
            if (game.isSoundEnabled())
            {
                audio = new SoundSource(game, Paths.getBalloonSound(), false, false, 1.0f, 1.0f, 0.5f, 1.5f);
            }
            else
            {
                audio = null;
            }
        }

        // The mode is set before the helicopter check, so the failure branch below must call stop
        // to leave the mode again.
        game.resetScene();
        active = true;
        ModeManager.getInstance().setMode(SimulatorMode.TRAINING_WITH_OBJECTS);

        // Spawn balloons nearby helicopter
        boolean result = false;
        Helicopter heli = game.getPlayerHelicopter();

        if (heli != null)
        {
            result = true;

            Vector3f pos = heli.getModel().getPosition();

            float distance;

            balloonPositions.clear();
            balloonOffsets.clear();
            balloonTypes.clear();

            // Calculate spawn position in circle at terrain altitude nearby helicopter
            distance = 2 + spacing;
            float x = pos.getX();
            float z = pos.getZ();
            float length = FastMath.sqrt(x * x + z * z);
            // The ring centre lies on the line from the origin through the helicopter, distance -
            // 1 further out; distance is 2 + spacing. Example: helicopter at x 3, z 4 and spacing
            // 3 give length 5, distance 5, factor 9/5 and centre (5.4, 7.2). At the origin, where
            // there is no such line, the centre lies distance - 1 along x.
            float px = length == 0 ? distance - 1 : x * (length + distance - 1) / length;
            float pz = length == 0 ? 0 : z * (length + distance - 1) / length;
            
            float size;
            int type;
            
            for (int i = 0; i < balloonCount; i++)
            {
                // Select rnd balloon type
                switch (sizeMode)
                {
                    case -2: // mix large
                        // Math.random is below 1, so floor of random times 3 is 0 to 2: mix large
                        // gives types 3 to 5, mix medium 1 to 3, and mix all (times 5) gives 1 to
                        // 5.
                        type = 3 + (int) Math.floor(Math.random() * 3);
                        break;

                    case -1: // mix medium
                        type = 1 + (int) Math.floor(Math.random() * 3);
                        break;
                        
                    case 0: // mix all
                        type = 1 + (int) Math.floor(Math.random() * 5);
                        break;
                    
                    default: // same type
                        type = sizeMode;
                }
                
                balloonTypes.add(type);

                // Bigger types start higher: type 3 gives size 0.3, placing the balloon 0.31 above
                // the terrain at its anchor.
                size = 0.1f * type;

                // Angles step by a full turn divided by the count, spacing the balloons evenly
                // round the ring: with 4 balloons they sit at 0, 90, 180 and 270 degrees from the
                // centre.
                float cosSin = FastMath.cos(6.2831855f * i / balloonCount);
                float sinSin = FastMath.sin(6.2831855f * i / balloonCount);

                float groundX = px + distance * cosSin;
                float groundZ = pz + distance * sinSin;
                
                // pos1 is the rope's ground anchor on the ring; pos2 is the balloon's start point,
                // 0.5 further out along the same radius. Both use the terrain height at the
                // anchor, not at pos2.
                Point3f pos1 = new Point3f(groundX, MathUtil.getTerrainHeight(groundX, groundZ), groundZ);
                Point3f pos2 = new Point3f(groundX + 0.5f * cosSin, MathUtil.getTerrainHeight(groundX, groundZ) + size + 0.01f, groundZ + 0.5f * sinSin);

                balloonPositions.add(pos1);
                balloonOffsets.add(pos2);
            }

            // The physics world is taken out of idle before any bodies are added; removeBalloons
            // sets it back to idle.
            PhysicsWorld.getInstance().setIdle(false);

            createBalloons(spawnInAir);
        }
        
        // Reached only when there is no helicopter: stop undoes the mode set above, and the
        // BALLOON input is switched off.
        if (!result)
        {
            stop();
            InputState.getInstance().setActive(InputState.BALLOON, false);
        }

        return result;
    }

    @Override
    public final boolean start()
    {
        // Passing true makes createBalloons reset the helicopter model; the timed restart in
        // update passes false, so the helicopter keeps its current state.
        return startTraining(true);
    }

    @Override
    public final void reset()
    {
        Helicopter heli;
        
        // Every balloon model is reset first; the next loop then reattaches each rope to its
        // balloon at attach point 1 and re-anchors it at its ground point, and only then are the
        // ropes themselves reset.
        for (int i = 0; i < balloons.size(); i++)
        {
            heli = (Helicopter) balloons.get(i);
            heli.getModel().reset();
        }

        for (int i = 0; i < balloonRopes.size(); i++)
        {
            Rope balloon = (Rope) balloonRopes.get(i);

            if (balloon != null)
            {
                heli = (Helicopter) balloons.get(i);

                if (heli != null)
                {
                    balloon.setLoad((PhysicsConstraint) heli.getModel(), ((RigidBody) heli.getModel()).getAttachPoint(1));
                }

                ((PhysicsConstraint) heli.getModel()).attachRope(balloon, false);
                // Relies on balloons, balloonRopes and balloonPositions sharing the same index
                // order.
                balloon.setAnchor((PhysicsConstraint) null, (Tuple3f) balloonPositions.get(i));
            }
        }

        for (int i = 0; i < balloonRopes.size(); i++)
        {
            ((Rope) balloonRopes.get(i)).reset();
        }
    }

    @Override
    public final void update()
    {
        // burst runs first, so a round ended in this call has its timeout counted down once
        // already; the restart comes on the 10000th update counting this one.
        burstTouched();

        // Restart the training once the timeout has run out
        if (timeout > 0)
        {
            timeout--;
            if (timeout == 0)
            {
                stop();
                startTraining(false);
            }
        }
    }
    
    /**
     * Bursts each balloon the helicopter's rotor disc touches: the disc lies a quarter of its
     * radius above the helicopter's centre.
     */
    private void burstTouched()
    {
        Helicopter heli = game.getPlayerHelicopter();
        if (heli == null)
        {
            return;
        }
        Vector3f hub = heli.getModel().getPosition();
        float rotor = 0.5f * heli.getModel().getScale();

        // Walks from the end because burst removes index i from the Vectors; going downward keeps
        // the indices still to visit valid.
        for (int i = balloons.size() - 1; i >= 0; i--)
        {
            ObjectModel balloon = ((Helicopter) balloons.get(i)).getModel();
            Vector3f pos = balloon.getPosition();
            float radius = 0.5f * balloon.getScale();
            float dx = pos.getX() - hub.getX();
            float dy = pos.getY() - (hub.getY() + 0.25f * rotor);
            float dz = pos.getZ() - hub.getZ();

            // Compares squared horizontal distance, so no square root is taken. Example:
            // helicopter scale 2 gives rotor 1 and a disc 0.25 above the hub; a balloon of scale
            // 0.4 has radius 0.2 and bursts within 1.2 horizontally and within 0.2 of the disc
            // height.
            if ((dx * dx + dz * dz < (rotor + radius) * (rotor + radius)) && (Math.abs(dy) < radius))
            {
                burst(i);
            }
        }
    }

    /** Takes the balloon and its rope out of the scene with a bang, and counts it. */
    private void burst(int i)
    {
        Rope rope = (Rope) balloonRopes.get(i);
        SceneObject balloon = (SceneObject) balloons.get(i);

        // Unregisters the rope and the balloon from the same places createBalloons registered
        // them.
        TaskScheduler.getInstance().remove(rope);
        rope.removeFromScene(game);
        PhysicsWorld.getInstance().removeObject((PhysicsObject) rope);
        game.removeRenderItem(new RenderItem(balloon, game.getScene()));
        PhysicsWorld.getInstance().removeBody((PhysicsBody) balloon.getModel());

        // The bang needs both a sound source and an audio renderer; the position is pushed to the
        // node before playInstance so the sound starts at the balloon.
        if (audio != null && game.getAudioRenderer() != null)
        {
            Vector3f pos = balloon.getModel().getPosition();
            tmpCoords[0] = pos.getX();
            tmpCoords[1] = pos.getY();
            tmpCoords[2] = pos.getZ();
            audio.setPosition(tmpCoords);
            audio.getNode().updateGeometricState();
            audio.getNode().playInstance();
        }

        // Removing from the three Vectors comes after the rope and balloon were read above, and
        // keeps their shared indices aligned.
        balloonRopes.remove(i);
        balloons.remove(i);
        balloonPositions.remove(i);

        tickCountdown();
        Statistics.getInstance().addBalloonCount(1);
    }

    private void createBalloons(boolean landedStart)
    {
        SceneObject     balloon;
        
        PhysicsBody     body;
        Rope            rope;

        String          file;

        int             nodes;
        float           scale;

        // countdown starts at the number of balloons created here, and each burst takes one off.
        this.countdown = balloonCount;

        // Create balloons
        for (int i = 0; i < balloonCount; i++)
        {
            // The model file name carries the type, for example Balloon3.obj for type 3, and the
            // type also picks the four size values passed to the loader.
            file = "Balloon" + balloonTypes.get(i) + ".obj";
            
            balloon = ObjectLoader.load(
                file,
                game,
                sizeValues[(Integer) balloonTypes.get(i)],
                lengthValues[(Integer) balloonTypes.get(i)],
                widthValues[(Integer) balloonTypes.get(i)],
                heightValues[(Integer) balloonTypes.get(i)]);

            balloon.getModel().setPosition(((Point3f) balloonOffsets.get(i)).getX(), ((Point3f) balloonOffsets.get(i)).getY(), ((Point3f) balloonOffsets.get(i)).getZ());
            balloons.add(balloon);

            body = (PhysicsBody) balloon.getModel();

            // Assign radius by height value
            int index = heightIndex;
            
            // Height index 0 means a random pick per balloon: floor of random times 5, plus 1,
            // gives 1 to 5, so balloons in one round can get different rope scales.
            if (index == 0)
            {
                // Pick a random height
                index = (int) Math.floor(Math.random() * 5) + 1;
            }
            
            // The Rope built below gets the type's mass multiplied by this scale, and the scale
            // itself as its second argument, so a larger scale also means a larger mass.
            scale = radiusScales[index];

            nodes = 1;

            // Assign how many segments by step mode
            switch (stepMode)
            {
                case 0: nodes = 1; break;
                // More segments for larger scales: with scale 0.75, step mode 1 gives 1 + 3 = 4
                // nodes and step mode 2 gives 1 + 7 = 8; any other step mode keeps 1.
                case 1: nodes = 1 + (int) (scale / 0.2); break;
                case 2: nodes = 1 + (int) (scale / 0.1); break;
            }

            // Create the rope holding the balloon
            rope = new Rope(
                massValues[(Integer) balloonTypes.get(i)] * scale,
                scale,
                stiffnessValues[(Integer) balloonTypes.get(i)],
                dampingValues[(Integer) balloonTypes.get(i)],
                nodes, 1, 1, 0.005f);

            // Routes grab and release calls for this rope back to this class.
            rope.setListener(this);
            balloonRopes.add(rope);

            // Anchor the rope on the ground and attach it to the balloon
            rope.setAnchor((PhysicsConstraint) null, (Tuple3f) balloonPositions.get(i));
            // The ground end has no body (a null constraint) and sits at the spawn point; the
            // other end is loaded onto the balloon at its attach point 1.
            rope.setLoad((PhysicsConstraint) body, ((RigidBody) body).getAttachPoint(1));
            ((PhysicsConstraint) body).attachRope(rope, false);

            // The rope is registered in the physics world, the task scheduler and the renderer.
            // removeBalloons undoes the same three.
            PhysicsWorld.getInstance().addBody(body);
            TaskScheduler.getInstance().add(rope);
            PhysicsWorld.getInstance().addObject((PhysicsObject) rope);

            rope.addToScene(game);

            // Add balloon to object renderer
            game.addRenderItem(new RenderItem(balloon, game.getScene()));
        }

        // Update the helicopter model when requested
        Helicopter heli1 = game.getPlayerHelicopter();
        if (heli1 != null)
        {
            if (landedStart)
            {
                heli1.getModel().reset();
            }
        }
    }

    private void removeBalloons()
    {
        // Ropes are taken out first, then balloons; the Vectors are cleared only after both loops,
        // so each index still resolves while they run.
        for (int i = 0; i < balloonRopes.size(); i++)
        {
            TaskScheduler.getInstance().remove((Rope) balloonRopes.get(i));
            
            ((Rope) balloonRopes.get(i)).removeFromScene(game);
            PhysicsWorld.getInstance().removeObject((PhysicsObject) balloonRopes.get(i));
        }

        for (int i = 0; i < balloons.size(); i++)
        {
            game.removeRenderItem(new RenderItem((SceneObject) balloons.get(i), game.getScene()));

            ObjectModel w = ((Helicopter) balloons.get(i)).getModel();

            if (w instanceof PhysicsBody)
            {
                PhysicsWorld.getInstance().removeBody((PhysicsBody) w);
            }
        }

        balloonRopes.clear();
        balloons.clear();

        PhysicsWorld.getInstance().setIdle(true);
    }

    @Override
    public final void grab(Rope balloon, PhysicsConstraint body)
    {
        // As the RopeListener set on each rope in createBalloons, this turns the rope's current
        // end point into the body's local coordinates, so the load sits where the rope end already
        // is.
        if (balloon instanceof Rope)
        {
            Rope rope = (Rope) balloon;

            Point3f forcePoint = new Point3f();
            rope.getEndPoint(forcePoint);

            balloon.setLoad(body, ((RigidBody) body).toLocal(forcePoint));
            body.attachRope(balloon, false);
        }
    }

    @Override
    public final void release(Rope              balloon,
                                    PhysicsConstraint body)
    {
        // Clears both the load body and its point, and detaches only when a body was given.
        balloon.setLoad((PhysicsConstraint) null, (Tuple3f) null);
        if (body != null)
        {
            body.detachRope(balloon);
        }
    }
}
