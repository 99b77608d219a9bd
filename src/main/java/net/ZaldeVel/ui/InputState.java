package net.ZaldeVel.ui;

import java.awt.Frame;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.training.ProximityIndicator;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sim.control.ControlAssist;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.terrain.MathUtil;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

/**
 * Runs the trainings: shows a training's dialog, starts the training the dialog was left with
 * Start or Continue and stops the one left with Stop, so that at most one training runs, and
 * updates the running training every frame. For the trainings that fly the helicopter it hands
 * the helicopter's state to the training and its commands to the channels the program owns. It
 * also counts the user's actions and the trainings' events of a session, and the time each
 * helicopter is flown.
 */
public final class InputState extends PeriodicTask {

    /** Training ids; the hover training is 0. */
    public static final int PROMENADE = 1;
    public static final int REACTION = 2;
    public static final int AR = 3;
    public static final int BALLOON = 4;
    public static final int ROPE = 5;
    public static final int BASKET = 6;
    public static final int LASSO = 7;
    public static final int CAGE = 8;
    public static final int NO_PITCH = 9;
    /** The hover training that follows a target moving on a line. */
    public static final int ROPE_HOVER = 10;

    private static final int HOVER = 0;

    private static final int TRAININGS = 11;

    /** How far a stick must move for the reaction training to count it as the pilot acting. */
    private static final float REACTION_INPUT = 0.2f;

    /** The counters of a session, for count and getCount. */
    public static final int RESETS = 0;
    public static final int CRASHES = 1;
    public static final int PAUSES = 2;
    public static final int REPLAYS = 3;
    public static final int CAMERA_CHANGES = 4;
    public static final int ZOOMS = 5;
    public static final int MENUS = 6;
    public static final int AUTOROTATIONS = 7;
    public static final int ROPES = 8;
    public static final int CARGO = 9;
    public static final int REACTIONS = 10;
    public static final int GOOD_REACTIONS = 11;

    /** The last input channel; input is switched per channel, 0 up to this one. */
    public static final int LAST_CHANNEL = InputChannel.values().length - 1;

    private static InputState instance;

    private final Interaction[] trainings = new Interaction[TRAININGS];

    private final int[] counts = new int[GOOD_REACTIONS + 1];

    private final boolean[] channelActive = new boolean[InputChannel.values().length];

    private final float[] heldInputs = new float[InputChannel.values().length];

    private GameContext game;

    /** The running training's id, or -1. */
    private int running = -1;

    /** The training the start/stop menu entry starts again, or -1. */
    private int last = -1;

    private boolean trainingActive;
    private boolean followMode;

    // the helicopter's state as the flying trainings read it
    private final Point3f position = new Point3f();
    private final Vector3f velocity = new Vector3f();
    private final Vector3f acceleration = new Vector3f();
    private final Matrix3f orientation = new Matrix3f();
    private final Vector3f rate = new Vector3f();
    private final Point3f center = new Point3f();
    private final Point3f pilotPlace = new Point3f();
    private final Quaternion previousRotation = new Quaternion();
    private final com.jme3.math.Vector3f axis = new com.jme3.math.Vector3f();
    private final com.jme3.math.Vector3f pilotLocation = new com.jme3.math.Vector3f();

    private long lastTime = Long.MIN_VALUE;

    /** Seconds of the running hover, promenade or cage training not yet added to the statistics. */
    private float trainingTime;

    /** Seconds the player's helicopter flew not yet added to the statistics. */
    private float helicopterTime;

    private InputState() {
        super(0L);
        for (int i = 0; i < channelActive.length; i++) {
            channelActive[i] = true;
        }
    }

    public static synchronized InputState getInstance() {
        if (instance == null) {
            instance = new InputState();
        }
        return instance;
    }

    /** Takes the game the trainings run in and runs the trainings every frame from now on. */
    public void attach(GameContext game) {
        this.game = game;
        ProximityIndicator.getInstance().attach(game);
        TaskScheduler.getInstance().add(this);
    }

    /**
     * Shows the settings dialog of the training with the given id; the dialog's Start starts it,
     * its Stop stops it.
     */
    public void startTraining(int id, Frame parent, GameContext game) {
        this.game = game;
        getTraining(id).configure(parent, game);
    }

    /**
     * Stops the running training, to be started again by the next call; with none running, starts
     * the training that ran last again.
     */
    public void toggleTraining() {
        if (running >= 0) {
            deactivate();
        } else if (last >= 0) {
            activate(last);
        }
    }

    /** Whether the training with the given id runs, so that its dialog offers to continue it. */
    public boolean isActive(int id) {
        return running == id;
    }

    /**
     * Starts the training with the given id, stopping any other one first; a training that runs
     * already is set up afresh.
     */
    public void activate(int id) {
        Interaction training = getTraining(id);
        if (running >= 0) {
            deactivate();
        }
        if (!holdSpot(training)) {
            return;
        }
        if (training.start()) {
            running = id;
            last = id;
            training.reset();
            launch(training);
            holdInputs();
        }
    }

    /**
     * Takes the spot where the helicopter stands now as the spot the training holds it at; false
     * when there is no helicopter for a training that holds one.
     */
    private boolean holdSpot(Interaction training) {
        if (training instanceof HelicopterAutopilot) {
            Helicopter heli = game.getPlayerHelicopter();
            if (heli == null) {
                return false;
            }
            readState(heli, 0f);
            center.set(position);
            ControlAssist.getInstance().reset();
            HelicopterAutopilot pilot = (HelicopterAutopilot) training;
            pilot.bind(heli.getModel(), ControlAssist.INERTIA, ControlAssist.INERTIA, 1f);
            // the helicopter is held at the spot where the training starts
            pilot.setTarget(position.getX(), position.getZ());
        }
        if (training instanceof LengthController) {
            Helicopter heli = game.getPlayerHelicopter();
            if (heli == null) {
                return false;
            }
            // the helicopter is held above the ground where the training starts
            Vector3f location = heli.getModel().getPosition();
            LengthController holder = (LengthController) training;
            holder.setOffsets(location.getX(), location.getZ());
            holder.setOffsetY(MathUtil.getTerrainHeight(location.getX(), location.getZ()));
        }
        return true;
    }

    /** With active false stops the training with the given id if it runs; true starts it. */
    public void setActive(int id, boolean active) {
        if (active) {
            activate(id);
        } else if (running == id) {
            deactivate();
        }
    }

    /** Starts the running training's exercise again, as after the helicopter was put back. */
    public void resetTraining() {
        if (running >= 0) {
            // the training holds the helicopter where it was put back
            holdSpot(trainings[running]);
            trainings[running].reset();
            launch(trainings[running]);
            holdInputs();
        }
    }

    /**
     * Puts the helicopter up for the autorotation training: at the training's height above the
     * ground, flying forward at its speed, with the motor running.
     */
    private void launch(Interaction training) {
        Helicopter heli = game.getPlayerHelicopter();
        if (!(training instanceof TrainingFlightMode) || heli == null) {
            return;
        }
        TrainingFlightMode ar = (TrainingFlightMode) training;
        ObjectModel model = heli.getModel();
        model.setInput(InputChannel.THROTTLE, 1f);
        model.reset();
        Vector3f location = model.getPosition();
        model.setCoordinate(1, MathUtil.getTerrainHeight(location.getX(), location.getZ()) + ar.getDesiredHeight());
        // the model's nose faces +Z
        model.setSpeedComponent(2, ar.getSpeedLimit());
    }

    /** Stops the running training, before the objects it works with leave the scene. */
    public void clear() {
        if (running >= 0) {
            deactivate();
        }
    }

    private void deactivate() {
        Interaction training = trainings[running];
        running = -1;
        training.stop();
        Helicopter heli = game.getPlayerHelicopter();
        if (training instanceof TrainingFlightMode && heli != null) {
            // the motor runs again
            heli.getModel().setInput(InputChannel.THROTTLE, 1f);
        }
    }

    /** The training with the given id, created on first use. */
    private Interaction getTraining(int id) {
        if (trainings[id] == null) {
            trainings[id] = createTraining(id);
        }
        return trainings[id];
    }

    private Interaction createTraining(int id) {
        switch (id) {
            case HOVER:
                return new FrequencyTrainingMode(position, velocity, acceleration, orientation, rate);
            case PROMENADE:
                return new RopeSwing(position, velocity, acceleration, orientation, rate);
            case REACTION: {
                RandomMotion training = new RandomMotion();
                training.setGame(game);
                return training;
            }
            case AR: {
                TrainingFlightMode training = new TrainingFlightMode(position, velocity, acceleration, orientation, rate);
                training.setGame(game);
                return training;
            }
            case BALLOON: {
                BalloonTrainingManager training = new BalloonTrainingManager();
                training.setGame(game);
                return training;
            }
            case ROPE: {
                RopeTraining training = new RopeTraining();
                training.setGame(game);
                return training;
            }
            case BASKET: {
                TrainingSession training = new TrainingSession();
                training.setGame(game);
                return training;
            }
            case LASSO: {
                TrainingController training = new TrainingController();
                training.setGame(game);
                return training;
            }
            case CAGE: {
                CageTraining training = new CageTraining();
                training.setGame(game);
                return training;
            }
            case NO_PITCH: {
                LengthController training = new LengthController();
                training.setGame(game);
                return training;
            }
            case ROPE_HOVER: {
                HoverTrainingController training = new HoverTrainingController();
                training.setGame(game);
                return training;
            }
            default:
                throw new IllegalArgumentException("No training " + id);
        }
    }

    /**
     * Runs the running training for the frame; a training that flies the helicopter first gets
     * the helicopter's state and then flies the channels it owns.
     */
    @Override
    public void update(long time) {
        float dt = lastTime == Long.MIN_VALUE ? 0f : (time - lastTime) * 1.0e-9f;
        lastTime = time;
        countHelicopterTime(dt);
        if (running < 0 || dt <= 0f) {
            return;
        }
        Interaction training = trainings[running];
        countTime(dt);
        if (training instanceof HelicopterAutopilot) {
            Helicopter heli = game.getPlayerHelicopter();
            if (heli == null) {
                return;
            }
            HelicopterAutopilot pilot = (HelicopterAutopilot) training;
            if (training instanceof TrainingFlightMode) {
                // before readState, so that a touchdown reads the velocity before the ground stopped the helicopter
                watchAutorotation((TrainingFlightMode) training, heli.getModel());
            }
            readState(heli, dt);
            pilot.setTimeStep(dt);
            if (followMode && training instanceof RopeSwing) {
                // the pilot walks round the spot the helicopter is held at
                ((RopeSwing) training).computePosition(pilotPlace, center);
                game.getCamera().setLocation(new com.jme3.math.Vector3f(pilotPlace.getX(), pilotPlace.getY(), pilotPlace.getZ()));
            }
            training.update();
            if (trainingActive || followMode) {
                ControlAssist.getInstance().fly(pilot, heli.getModel(), dt, channelActive);
            }
        } else {
            if (training instanceof RandomMotion) {
                ((RandomMotion) training).setSpeed(dt);
                watchReaction((RandomMotion) training);
            }
            training.update();
        }
    }

    /**
     * Adds the time the player's helicopter is flown to its entry in the statistics, in whole
     * seconds as they are full.
     */
    private void countHelicopterTime(float dt) {
        Helicopter heli = game.getPlayerHelicopter();
        if (heli == null) {
            return;
        }
        helicopterTime += dt;
        long seconds = (long) helicopterTime;
        if (seconds > 0) {
            helicopterTime -= seconds;
            Statistics.getInstance().addHelicopterTime(heli.getFileName().replaceFirst("\\.[^.]*$", ""), seconds);
        }
    }

    /**
     * Adds the time the hover, promenade and cage trainings run to the statistics, in whole
     * seconds as they are full.
     */
    private void countTime(float dt) {
        if (running != HOVER && running != PROMENADE && running != CAGE) {
            return;
        }
        trainingTime += dt;
        long seconds = (long) trainingTime;
        if (seconds == 0) {
            return;
        }
        trainingTime -= seconds;
        if (running == HOVER) {
            Statistics.getInstance().addHoverTime(seconds);
        } else if (running == PROMENADE) {
            Statistics.getInstance().addPromenadeTime(seconds);
        } else {
            Statistics.getInstance().addCageTime(seconds);
        }
    }

    /**
     * Cuts the motor once the autorotation training's time has run, and tells the training when
     * the helicopter touches down.
     */
    private void watchAutorotation(TrainingFlightMode ar, ObjectModel model) {
        if (ar.getStatus() == 0) {
            model.setInput(InputChannel.THROTTLE, 0f);
        }
        if (model.isGrounded()) {
            ar.recordRelease();
        }
    }

    /** Whether the autorotation training has cut the motor, so that no input drives the throttle. */
    public boolean isMotorCut() {
        return running == AR && ((TrainingFlightMode) trainings[AR]).getStatus() == 0;
    }

    /** Whether the running training's program flies the channel, so that no input drives it. */
    public boolean isFlownByProgram(InputChannel channel) {
        return running >= 0 && trainings[running] instanceof HelicopterAutopilot && (trainingActive || followMode)
                && ControlAssist.flies((HelicopterAutopilot) trainings[running], channel, channelActive);
    }

    /** Notes the helicopter's control inputs, against which the reaction training sees the pilot act. */
    private void holdInputs() {
        Helicopter heli = game.getPlayerHelicopter();
        if (heli != null) {
            for (InputChannel channel : InputChannel.values()) {
                heldInputs[channel.ordinal()] = heli.getModel().getInput(channel);
            }
        }
    }

    /**
     * Tells the reaction training when the pilot moves a stick (in time) or the helicopter comes
     * down first (too late); the training takes the first of these after each throw.
     */
    private void watchReaction(RandomMotion reaction) {
        Helicopter heli = game.getPlayerHelicopter();
        if (heli == null) {
            return;
        }
        ObjectModel model = heli.getModel();
        for (InputChannel channel : InputChannel.values()) {
            if (Math.abs(model.getInput(channel) - heldInputs[channel.ordinal()]) > REACTION_INPUT) {
                reaction.activate(true);
                return;
            }
        }
        if (model.isGrounded() || model.isCrashed()) {
            reaction.activate(false);
        }
    }

    /**
     * Reads the helicopter's position, velocity, acceleration, orientation and turn rate into the
     * vectors the flying trainings read, in their axes: the columns of the orientation are the
     * nose, up and right directions, the turn rate is about nose, up and right.
     */
    private void readState(Helicopter heli, float dt) {
        ObjectModel model = heli.getModel();
        Vector3f location = model.getPosition();
        position.set(location.getX(), location.getY(), location.getZ());
        float vx = velocity.getX();
        float vy = velocity.getY();
        float vz = velocity.getZ();
        model.getVelocity(velocity);
        if (dt > 0f) {
            acceleration.set((velocity.getX() - vx) / dt, (velocity.getY() - vy) / dt, (velocity.getZ() - vz) / dt);
        } else {
            acceleration.set(0f, 0f, 0f);
        }
        // the model's body faces +Z with +X to its left
        Quaternion rotation = heli.getLocalRotation();
        com.jme3.math.Matrix3f m = rotation.toRotationMatrix();
        for (int row = 0; row < 3; row++) {
            orientation.set(row, 0, m.get(row, 2));
            orientation.set(row, 1, m.get(row, 1));
            orientation.set(row, 2, -m.get(row, 0));
        }
        if (dt > 0f) {
            // the turn since the last frame, in the body's axes
            Quaternion turn = previousRotation.inverse().mult(rotation);
            float angle = turn.toAngleAxis(axis);
            if (angle > FastMath.PI) {
                angle -= FastMath.TWO_PI;
            }
            rate.set(axis.z * angle / dt, axis.y * angle / dt, -axis.x * angle / dt);
        } else {
            rate.set(0f, 0f, 0f);
        }
        previousRotation.set(rotation);
    }

    /** Switches the input of a channel (an InputChannel ordinal) on or off. */
    public void setChannelActive(int channel, boolean active) {
        channelActive[channel] = active;
    }

    /** Whether a training that flies the helicopter is switched on. */
    public void setTrainingActive(boolean active) {
        trainingActive = active;
    }

    /** Whether the hover training's distance from its spot is shown. */
    public void setControlModeEnabled(boolean enabled) {
        ProximityIndicator.getInstance().setVisible(enabled);
    }

    /**
     * The hover area: 0 small, 1 medium, 2 large, 3 very large. The training sizes the area
     * itself, so nothing here depends on it.
     */
    public void setControlMode(int mode) {
    }

    /**
     * Whether the promenade training walks the pilot round the helicopter; the pilot is back where
     * he stood once it ends.
     */
    public void setFollowMode(boolean follow) {
        if (follow) {
            pilotLocation.set(game.getCamera().getLocation());
        } else if (followMode) {
            game.getCamera().setLocation(pilotLocation);
        }
        followMode = follow;
        ProximityIndicator.getInstance().setVisible(follow);
    }

    /**
     * The promenade area: 0 small, 1 medium, 2 large, 3 very large. The training sizes the area
     * itself, so nothing here depends on it.
     */
    public void setFollowMode(int area) {
    }

    /** Switches the precise keyboard control on or off. */
    public void setPrecisionMode(boolean precision) {
        MathUtil.setPrecisionEnabled(precision);
    }

    /** The reaction training's object was taken over; good tells whether in time. */
    public void setTriggered(boolean good) {
        count(REACTIONS);
        Statistics.getInstance().addReactionCount(1);
        if (good) {
            count(GOOD_REACTIONS);
            Statistics.getInstance().addGoodReactionCount(1);
        }
    }

    /** The autorotation training saw the helicopter touch down. */
    public void notifyRelease() {
        count(AUTOROTATIONS);
        Statistics.getInstance().addArCount(1);
    }

    /** A hook caught a load. */
    public void hookAttached() {
        count(ROPES);
    }

    /** A hook let a load go: a load of the rope training, or cargo of the basket training. */
    public void hookReleased() {
        count(CARGO);
        if (running == ROPE) {
            Statistics.getInstance().addRopeCount(1);
        } else {
            Statistics.getInstance().addCargoCount(1);
        }
    }

    /** Counts one more of the given counter. */
    public void count(int counter) {
        counts[counter]++;
    }

    /** How often the counted thing happened in this session. */
    public int getCount(int counter) {
        return counts[counter];
    }

    public int getResetCount() {
        return counts[RESETS];
    }

    public int getCrashCount() {
        return counts[CRASHES];
    }

    public int getPauseCount() {
        return counts[PAUSES];
    }

    public int getReplayCount() {
        return counts[REPLAYS];
    }

    public int getCameraChangeCount() {
        return counts[CAMERA_CHANGES];
    }

    public int getZoomCount() {
        return counts[ZOOMS];
    }

    public int getMenuCount() {
        return counts[MENUS];
    }
}
