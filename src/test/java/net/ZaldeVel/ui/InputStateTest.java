/*
 * Drives the trainings through the InputState singleton against one game context and one piloted
 * helicopter that setUpGame builds once for the whole class, with settings files that switch off
 * the timer display and sounds and training options set in ConfigSettings. Time moves on only when
 * a test calls TaskScheduler.update, through fly, carry or single frames. Tests watch the
 * helicopter's position and channel inputs, the counts kept by InputState and Statistics, and the
 * items queued in the game's attach and detach queues. These singletons keep their counts from
 * test to test, so each test reads a count first and checks the difference.
 */
package net.ZaldeVel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.renderer.Camera;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.input.ControllerInput;
import net.ZaldeVel.input.InputDevice;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.stats.FlightStatsEntry;
import net.ZaldeVel.stats.Statistics;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openmali.vecmath2.Vector3f;

public class InputStateTest {

    /**
     * One frame in nanoseconds, 16 ms, about 62.5 frames a second.
     */
    private static final long FRAME = 16000000L;

    /**
     * Shared by every test; built once in setUpGame and never rebuilt.
     */
    private static GameContext game;

    private static Helicopter heli;

    /**
     * Runs once before any test; the settings files must be written before applySettings reads the
     * sound setting and before the helicopter and trainings are set up.
     */
    @BeforeClass
    public static void setUpGame() throws Exception {
        // createTempFile only reserves a unique name; deleting it and calling mkdirs turns that
        // name into an empty directory.
        File data = File.createTempFile("helix", "");
        data.delete();
        data.mkdirs();
        System.setProperty("helix.data", data.getPath());
        // no timer display, which needs the running game's fonts
        File settings = new File(data, "settings");
        settings.mkdirs();
        java.io.FileWriter writer = new java.io.FileWriter(new File(settings, "ViewSettings.xml"));
        writer.write("<Settings><ShowTimer>false</ShowTimer></Settings>");
        writer.close();
        // no sounds, which need the running game's audio
        writer = new java.io.FileWriter(new File(settings, "SoundSettings.xml"));
        writer.write("<Settings><HelicopterSoundOn>false</HelicopterSoundOn></Settings>");
        writer.close();
        // Called after SoundSettings.xml is written, so the helicopter sound is off from here on.
        net.ZaldeVel.game.AudioManager.getInstance().applySettings();
        // the hover training flies every channel
        ConfigSettings config = ConfigSettings.getInstance();
        config.setHoverCollective(true);
        config.setHoverCyclicNick(true);
        config.setHoverCyclicRoll(true);
        config.setHoverRudder(true);
        // the promenade training flies the collective and the nick, at the fastest walk
        config.setPromenadeCollective(true);
        config.setPromenadeCyclicNick(true);
        config.setPromenadeSpeedIndex(3);
        // the autorotation tries start at 30 m, the motor off after 0.1 s, with no speed
        config.setArHeightIndex(8);
        config.setArTimeIndex(0);
        config.setArSpeedIndex(0);
        // with an asset manager and a camera, as the running game has them
        game = new GameContext(null) {
            {
                assetManager = new DesktopAssetManager(true);
                cam = new Camera(800, 600);
            }
        };
        heli = new Helicopter(data.getPath() + File.separator + "Heli.xml", false, false);
        game.getScene().attachChild(heli);
        PhysicsWorld.getInstance().addBody(heli.getModel());
        // InputState acts on this game, whose scene and physics world already hold the helicopter.
        InputState.getInstance().attach(game);
        net.ZaldeVel.nifty.FontManager.getInstance().setApp(game);
    }

    /**
     * Runs before every test, so each starts from x 1, z -6; the later assertions about the spot
     * (1, -6) rest on this.
     */
    @Before
    public void placeHelicopter() {
        heli.getModel().setPosition(1f, 0.5f, -6f);
        heli.getModel().reset();
        // not the collective a training's program left
        heli.getModel().setInput(InputChannel.COLLECTIVE, 0f);
    }

    @After
    public void stopTraining() {
        // Runs after every test, even a failed one, so no training is still running when the next
        // test starts.
        InputState.getInstance().clear();
        // attachKeys puts ControllerInput into the scheduler; taking it out here stops the keys
        // writing channels in later tests.
        TaskScheduler.getInstance().remove(ControllerInput.getInstance());
    }

    /** The keys, which set the channels after the trainings, as in the running program. */
    private static ControllerInput attachKeys() {
        ControllerInput keys = ControllerInput.getInstance();
        // The keys need a device before attach; this one is built with null.
        keys.setDevice(new InputDevice(null));
        keys.attach(game);
        return keys;
    }

    /**
     * Runs seconds * 1e9 / FRAME frames, rounding up: 2.5 s gives 156.25, so frames 0 to 156 run,
     * 157 in all, about 2.51 s.
     */
    private static void fly(float seconds) {
        for (int i = 0; i < seconds * 1.0e9f / FRAME; i++) {
            TaskScheduler.getInstance().update(FRAME);
        }
    }

    /**
     * Looks in the attach queue, so it finds what a training has queued for the scene even before
     * the game has attached it.
     */
    private static boolean attached(String name) {
        for (RenderItem item : game.getAttachQueue()) {
            if (item.getObject() instanceof com.jme3.scene.Spatial
                    && name.equals(((com.jme3.scene.Spatial) item.getObject()).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Activating a second training stops the one already running.
     */
    @Test
    public void onlyOneTrainingRunsAtATime() {
        InputState.getInstance().activate(InputState.NO_PITCH);
        InputState.getInstance().activate(InputState.CAGE);

        assertTrue(InputState.getInstance().isActive(InputState.CAGE));
        assertFalse(InputState.getInstance().isActive(InputState.NO_PITCH));
    }

    @Test
    public void eachIdStartsItsOwnTraining() {
        // Cleared first, so a Cage queued by an earlier test cannot satisfy the check.
        game.getAttachQueue().clear();
        InputState.getInstance().activate(InputState.CAGE);
        assertTrue(attached("Cage"));

        InputState.getInstance().activate(InputState.BASKET);
        assertTrue(attached("Basket"));
        assertFalse(InputState.getInstance().isActive(InputState.CAGE));
    }

    /**
     * setActive with false names a training; only the named one, if running, is stopped.
     */
    @Test
    public void stopEndsOnlyTheTrainingItNames() {
        InputState.getInstance().activate(InputState.NO_PITCH);

        // the dialog of another training closed without starting it
        InputState.getInstance().setActive(InputState.CAGE, false);
        assertTrue(InputState.getInstance().isActive(InputState.NO_PITCH));

        InputState.getInstance().setActive(InputState.NO_PITCH, false);
        assertFalse(InputState.getInstance().isActive(InputState.NO_PITCH));
    }

    /**
     * The first toggle stops NO_PITCH and the second starts the same training again.
     */
    @Test
    public void toggleStopsTheRunningTrainingAndContinuesIt() {
        InputState.getInstance().activate(InputState.NO_PITCH);

        InputState.getInstance().toggleTraining();
        assertFalse(InputState.getInstance().isActive(InputState.NO_PITCH));

        InputState.getInstance().toggleTraining();
        assertTrue(InputState.getInstance().isActive(InputState.NO_PITCH));
    }

    @Test
    public void clearStopsTheRunningTraining() {
        InputState.getInstance().activate(InputState.CAGE);
        InputState.getInstance().clear();

        assertFalse(InputState.getInstance().isActive(InputState.CAGE));
    }

    /**
     * The two trigger calls add two reactions, one of them good; a hook attached adds a rope, a
     * hook released adds a cargo, and count(RESETS) shows in getResetCount.
     */
    @Test
    public void countsTheTrainingsEvents() {
        InputState state = InputState.getInstance();
        int reactions = state.getCount(InputState.REACTIONS);
        int good = state.getCount(InputState.GOOD_REACTIONS);
        int ropes = state.getCount(InputState.ROPES);
        int cargo = state.getCount(InputState.CARGO);
        int resets = state.getResetCount();

        state.setTriggered(true);
        state.setTriggered(false);
        state.hookAttached();
        state.hookReleased();
        state.count(InputState.RESETS);

        assertEquals(reactions + 2, state.getCount(InputState.REACTIONS));
        assertEquals(good + 1, state.getCount(InputState.GOOD_REACTIONS));
        assertEquals(ropes + 1, state.getCount(InputState.ROPES));
        assertEquals(cargo + 1, state.getCount(InputState.CARGO));
        assertEquals(resets + 1, state.getResetCount());
    }

    @Test
    public void theTimeFlownGoesToTheHelicoptersEntry() {
        FlightStatsEntry entry = Statistics.getInstance().getEntries().get("Heli");
        // Before any flight there may be no entry for "Heli", so 0 is taken as the time flown so
        // far.
        long flown = entry == null ? 0 : entry.duration;
        long before = System.currentTimeMillis();

        fly(2.5f);

        entry = Statistics.getInstance().getEntries().get("Heli");
        // The duration grows by whole units from 2 to 3 for the 157 frames of 2.5 s, and lastUsed
        // is set during the flight.
        assertTrue(entry.duration - flown >= 2 && entry.duration - flown <= 3);
        assertTrue(entry.lastUsed.getTime() >= before);
    }

    /** Flies the helicopter along a straight line at 1 m/s, holding it there against the physics. */
    private static void carry(float x, float y, float z) {
        // One frame per 16 mm of the straight line gives 1 m/s; for 0.35 m, (int) 21.875 + 1 = 22
        // frames, then 60 frames, about 1 s, held at the target.
        ObjectModel model = heli.getModel();
        Vector3f from = model.getPosition();
        float dx = x - from.getX();
        float dy = y - from.getY();
        float dz = z - from.getZ();
        int frames = (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 1.0e9f / FRAME) + 1;
        for (int i = 1; i <= frames + 60; i++) {
            // Capped at 1, so the extra 60 frames keep the helicopter at the target.
            float share = Math.min(1f, (float) i / frames);
            model.setCoordinate(0, from.getX() + share * dx);
            model.setCoordinate(1, from.getY() + share * dy);
            model.setCoordinate(2, from.getZ() + share * dz);
            // Zeroed each frame so the physics cannot move the helicopter off the path between
            // frames.
            for (int axis = 0; axis < 3; axis++) {
                model.setSpeedComponent(axis, 0f);
            }
            TaskScheduler.getInstance().update(FRAME);
        }
    }

    /**
     * Trainings queue their objects as Helicopter items too; this finds the first one of the given
     * type and returns its model, or null.
     */
    private static ObjectModel attachedObject(String type) {
        for (RenderItem item : game.getAttachQueue()) {
            if (item.getObject() instanceof Helicopter && type.equals(((Helicopter) item.getObject()).getType())) {
                return ((Helicopter) item.getObject()).getModel();
            }
        }
        return null;
    }

    @Test
    public void ropeTrainingHooksALoadAndLetsItGoOnAHeliport() {
        ConfigSettings config = ConfigSettings.getInstance();
        config.setRopeObjectCountIndex(0);
        config.setRopeObjectIndex(0);
        config.setRopeAreaIndex(0);
        config.setRopeLength(0);
        config.setRopeSegmentMode(0);
        config.setRopeSlot(1);
        config.setHeliportCount(1);
        config.setHeliportSpreadIndex(0);
        config.setHeliportPadSize(1);
        // Cleared so the ball and heliport found below are the ones the rope training queues.
        game.getAttachQueue().clear();
        InputState state = InputState.getInstance();
        int hooked = state.getCount(InputState.ROPES);
        int delivered = state.getCount(InputState.CARGO);
        int ropes = Statistics.getInstance().getRopeCount();
        state.activate(InputState.ROPE);
        ObjectModel ball = attachedObject("DynamicBall");
        Vector3f start = ball.getPosition();
        com.jme3.math.Vector3f pad = null;
        // The last queued Geometry named "Heliport" gives the pad; one heliport is configured
        // here.
        for (RenderItem item : game.getAttachQueue()) {
            if (item.getObject() instanceof com.jme3.scene.Geometry
                    && "Heliport".equals(((com.jme3.scene.Geometry) item.getObject()).getName())) {
                pad = ((com.jme3.scene.Geometry) item.getObject()).getLocalTranslation();
            }
        }

        // the 1 m rope hangs from just below the helicopter's centre down onto the ball
        carry(start.getX(), 1.6f, start.getZ());
        // Lowering the helicopter onto the ball hooks it, which counts one rope.
        carry(start.getX(), 1.25f, start.getZ());
        assertEquals(hooked + 1, state.getCount(InputState.ROPES));
        // Flying to the pad and lowering the load onto it releases it, counting one cargo and one
        // rope in Statistics.
        carry(pad.x, 1.8f, pad.z);
        carry(pad.x, 1.2f, pad.z);

        assertEquals(delivered + 1, state.getCount(InputState.CARGO));
        assertEquals(ropes + 1, Statistics.getInstance().getRopeCount());
        // The released ball must lie within 1 m of the pad's centre in x and z.
        assertEquals(pad.x, ball.getPosition().getX(), 1f);
        assertEquals(pad.z, ball.getPosition().getZ(), 1f);
    }

    @Test
    public void cageBarsStopTheHelicopter() {
        ConfigSettings.getInstance().setCageSizeIndex(1);
        ConfigSettings.getInstance().setCageLevelIndex(0);
        InputState.getInstance().activate(InputState.CAGE);
        ObjectModel model = heli.getModel();
        // the cage stands beyond the helicopter as seen from the pilot, 2 sizes across
        Vector3f start = model.getPosition();
        // Horizontal distance from the origin to the helicopter, sqrt(1 + 36) for the start spot,
        // used to make the unit direction (inX, inZ) pointing away from the origin.
        float length = (float) Math.sqrt(start.getX() * start.getX() + start.getZ() * start.getZ());
        float inX = start.getX() / length;
        float inZ = start.getZ() / length;
        float half = model.getScale();
        // Two scales beyond the helicopter along that direction; half is one scale.
        float centreX = start.getX() + inX * (half + model.getScale());
        float centreZ = start.getZ() + inZ * (half + model.getScale());

        model.setCoordinate(0, centreX);
        model.setCoordinate(1, 1f);
        model.setCoordinate(2, centreZ);
        // Collective 0.44 together with 3 m/s outward; without the bars, 2 s of flight would carry
        // it about 6 m out.
        model.setInput(InputChannel.COLLECTIVE, 0.44f);
        model.setSpeedComponent(0, 3f * inX);
        model.setSpeedComponent(2, 3f * inZ);
        fly(2f);

        Vector3f position = model.getPosition();
        float along = (position.getX() - centreX) * inX + (position.getZ() - centreZ) * inZ;
        // It must stay short of half a scale past the cage centre along the outward direction.
        assertTrue(along < half);
    }

    @Test
    public void noPitchTrainingHoldsTheHelicopterAboveWhereItStarted() {
        InputState.getInstance().activate(InputState.NO_PITCH);
        fly(2f);

        Vector3f position = heli.getModel().getPosition();
        // the medium of the five heights, 1.8 m above the ground
        assertEquals(1f, position.getX(), 0.01f);
        assertEquals(1.8f, position.getY(), 0.01f);
        assertEquals(-6f, position.getZ(), 0.01f);
    }

    @Test
    public void noPitchTrainingStartedAwayHoldsTheHelicopterWhereItIsPutBack() {
        // as the dialog starts it: the training first, then the helicopter is put back
        heli.getModel().setCoordinate(0, 40f);
        InputState.getInstance().activate(InputState.NO_PITCH);
        game.resetHelicopter();
        fly(2f);

        Vector3f position = heli.getModel().getPosition();
        // The spot held is (1, -6) where resetHelicopter put it back, not x 40 where it stood when
        // the training started.
        assertEquals(1f, position.getX(), 0.01f);
        assertEquals(-6f, position.getZ(), 0.01f);
    }

    @Test
    public void promenadeStartedAwayWalksRoundTheSpotTheHelicopterIsPutBackTo() {
        // Pilot at (0, 1.7, 0), sqrt(1 + 36) from the helicopter's spot (1, -6) in x and z.
        game.getCamera().setLocation(new com.jme3.math.Vector3f(0f, 1.7f, 0f));
        // as the dialog starts it: the training first, then the helicopter is put back
        heli.getModel().setCoordinate(0, 40f);
        InputState.getInstance().activate(InputState.PROMENADE);
        game.resetHelicopter();
        fly(5f);

        com.jme3.math.Vector3f walked = game.getCamera().getLocation();
        // After 5 s of walking the camera is still on the circle of radius sqrt(37) about (1, -6).
        assertEquals((float) Math.sqrt(1f + 36f), (float) Math.hypot(walked.x - 1f, walked.z + 6f), 0.01f);
        Vector3f position = heli.getModel().getPosition();
        assertEquals(1f, position.getX(), 0.5f);
        assertEquals(-6f, position.getZ(), 0.5f);
    }

    /**
     * The pilot is set at (0, 1.7, 0), so the circle about (1, -6) has radius sqrt(1 + 36).
     */
    @Test
    public void promenadeWalksThePilotRoundTheHelicopterAndBack() {
        com.jme3.math.Vector3f pilot = new com.jme3.math.Vector3f(0f, 1.7f, 0f);
        game.getCamera().setLocation(pilot);
        InputState.getInstance().activate(InputState.PROMENADE);
        fly(5f);

        // the circle round the helicopter's spot (1, -6) through the pilot's place
        com.jme3.math.Vector3f walked = game.getCamera().getLocation();
        float radius = (float) Math.sqrt(1f + 36f);
        assertEquals(radius, (float) Math.hypot(walked.x - 1f, walked.z + 6f), 0.01f);
        // In 5 s the pilot has moved at least 1 m from where he started.
        assertFalse(walked.distance(pilot) < 1f);
        Vector3f position = heli.getModel().getPosition();
        assertEquals(1f, position.getX(), 0.5f);
        assertEquals(-6f, position.getZ(), 0.5f);

        InputState.getInstance().setActive(InputState.PROMENADE, false);
        // Stopping the promenade puts the camera back on the pilot's place exactly, since Vector3f
        // equality compares the coordinates exactly.
        assertEquals(pilot, game.getCamera().getLocation());
    }

    @Test
    public void hoverTrainingHoldsTheHelicopterAtItsSpot() {
        long hovered = Statistics.getInstance().getHoverTime();
        // Training id 0, the hover training, which flies every channel as set in setUpGame.
        InputState.getInstance().activate(0);
        // a push away from the spot where the training started
        heli.getModel().setSpeedComponent(0, 1f);
        heli.getModel().setSpeedComponent(2, 1f);
        // 30 s is 1875 frames of 16 ms exactly.
        fly(30f);

        ObjectModel model = heli.getModel();
        Vector3f position = model.getPosition();
        assertFalse(model.isCrashed());
        // back at the spot, at the chosen 1.5 m height
        assertEquals(1f, position.getX(), 0.5f);
        assertEquals(1.5f, position.getY(), 0.3f);
        assertEquals(-6f, position.getZ(), 0.5f);
        // Hover time is counted in whole units, 30 more for the 30 s, give or take 1.
        assertEquals(hovered + 30, Statistics.getInstance().getHoverTime(), 1);
    }

    @Test
    public void hoverTrainingFliesItsChannelsAgainstTheKeysUntilItStops() {
        ControllerInput keys = attachKeys();
        InputState.getInstance().activate(0);
        // the pilot holds right roll and left yaw while the program flies every channel
        keys.onAction("rollUp", true, 0f);
        keys.onAction("yawDown", true, 0f);
        try {
            fly(20f);
            Vector3f position = heli.getModel().getPosition();
            assertFalse(heli.getModel().isCrashed());
            assertEquals(1f, position.getX(), 0.5f);
            assertEquals(1.5f, position.getY(), 0.3f);
            assertEquals(-6f, position.getZ(), 0.5f);

            InputState.getInstance().setActive(0, false);
            // One 0.1 s flight after the stop lets the held keys write their values onto the
            // channels.
            fly(0.1f);
            assertEquals(0.3f, heli.getModel().getInput(InputChannel.ROLL), 1e-6f);
            assertEquals(-0.3f, heli.getModel().getInput(InputChannel.YAW), 1e-6f);
        } finally {
            // the sticks spring back for the next test
            keys.onAction("rollUp", false, 0f);
            keys.onAction("yawDown", false, 0f);
            fly(0.1f);
        }
    }

    @Test
    public void stoppedHoverTrainingLeavesTheControlsToThePilot() {
        InputState.getInstance().activate(0);
        fly(1f);
        InputState.getInstance().setActive(0, false);
        // The collective is set by hand after the stop; if the training still wrote it, the 0.5 s
        // of frames would change it.
        heli.getModel().setInput(InputChannel.COLLECTIVE, 0f);
        fly(0.5f);

        assertEquals(0f, heli.getModel().getInput(InputChannel.COLLECTIVE), 0f);
    }

    @Test
    public void autorotationCountsTheTouchdownOnceAndStartsTheNextTry() {
        int landings = Statistics.getInstance().getArCount();
        InputState.getInstance().activate(InputState.AR);
        ObjectModel model = heli.getModel();
        // The height from the AR height setting, right after activation.
        assertEquals(30f, model.getPosition().getY(), 0.01f);
        fly(1f);
        // The motor is cut 0.1 s after the start, so after 1 s the throttle reads 0.
        assertEquals(0f, model.getInput(InputChannel.THROTTLE), 0f);

        // down just above the ground
        model.setCoordinate(1, 0.6f);
        // Within these 3 s the helicopter settles from 0.6 m onto the ground and the touchdown
        // counts once.
        fly(3f);
        assertEquals(landings + 1, Statistics.getInstance().getArCount());

        // back up 5 s after the touchdown
        fly(2.5f);
        assertEquals(landings + 1, Statistics.getInstance().getArCount());
        assertTrue(model.getPosition().getY() > 20f);
    }

    @Test
    public void autorotationCutHoldsAgainstTheKeysUntilTheTrainingStops() {
        ControllerInput keys = attachKeys();
        InputState.getInstance().activate(InputState.AR);
        fly(1f);
        assertEquals(0f, heli.getModel().getInput(InputChannel.THROTTLE), 0f);
        // the training leaves the sticks to the pilot
        keys.onAction("nickUp", true, 0f);
        fly(0.1f);
        // Read before any frame runs after the release, so the 0.3 the key set during the 0.1 s is
        // still on the channel.
        keys.onAction("nickUp", false, 0f);
        assertEquals(0.3f, heli.getModel().getInput(InputChannel.NICK), 1e-6f);

        InputState.getInstance().setActive(InputState.AR, false);
        fly(0.1f);
        // After the stop the training no longer holds the cut, and the throttle is back at 1.
        assertEquals(1f, heli.getModel().getInput(InputChannel.THROTTLE), 0f);
    }

    @Test
    public void autorotationShowsTheDescentRateBeforeTheGroundStoppedTheHelicopter() {
        attachKeys();
        InputState.getInstance().activate(InputState.AR);
        fly(1f);
        // Cleared so shownRate reads only labels queued during the descent.
        game.getAttachQueue().clear();
        // a steady 4 m/s descent from 0.35 m above the ground, at the 20 frames a second of a slow machine
        ObjectModel model = heli.getModel();
        model.setCoordinate(1, 0.35f - model.getGroundOffset());
        model.setSpeedComponent(1, -4f);
        // Four 50 ms frames make 0.2 s; at 4 m/s that is 0.8 m, more than the 0.35 m left, so the
        // ground stops the helicopter within them.
        for (int i = 0; i < 4; i++) {
            TaskScheduler.getInstance().update(50000000L);
        }

        // The label must show the 4 m/s from before contact, not the speed after the ground
        // stopped the helicopter.
        assertEquals(4f, shownRate(), 0.5f);
    }

    @Test
    public void balloonTheRotorTouchesBursts() {
        ConfigSettings config = ConfigSettings.getInstance();
        config.setBpNumberIndex(1);
        config.setBpSizeIndex(3);
        game.getAttachQueue().clear();
        int burst = Statistics.getInstance().getBalloonCount();
        InputState.getInstance().activate(InputState.BALLOON);
        ObjectModel balloon = attachedObject("Balloon3");
        fly(0.1f);
        // After 0.1 s with the helicopter away from it, no balloon has burst.
        assertEquals(burst, Statistics.getInstance().getBalloonCount());

        // the rotor disc, a quarter of its radius above the centre, at the balloon
        Vector3f at = balloon.getPosition();
        ObjectModel model = heli.getModel();
        model.setCoordinate(0, at.getX() + 0.3f);
        model.setCoordinate(1, at.getY() - 0.125f * model.getScale());
        model.setCoordinate(2, at.getZ());
        // A single frame with the rotor at the balloon is enough for the burst.
        TaskScheduler.getInstance().update(FRAME);

        assertEquals(burst + 1, Statistics.getInstance().getBalloonCount());
        boolean detached = false;
        for (RenderItem item : game.getDetachQueue()) {
            // Looks through every queued detach for the balloon's own model.
            detached |= item.getObject() instanceof Helicopter && ((Helicopter) item.getObject()).getModel() == balloon;
        }
        assertTrue(detached);
    }

    @Test
    public void balloonsRingAHelicopterStandingAtTheOrigin() {
        ConfigSettings.getInstance().setBpNumberIndex(1);
        ConfigSettings.getInstance().setBpSizeIndex(3);
        // At the origin the helicopter's horizontal distance from the origin is 0; the balloon
        // positions must still come out as numbers, not NaN.
        heli.getModel().setPosition(0f, 0.5f, 0f);
        heli.getModel().reset();
        game.getAttachQueue().clear();
        InputState.getInstance().activate(InputState.BALLOON);

        Vector3f at = attachedObject("Balloon3").getPosition();
        assertFalse(Float.isNaN(at.getX()) || Float.isNaN(at.getZ()));
    }

    @Test
    public void reactionShowsTheDescentRateAndCounts() {
        Statistics stats = Statistics.getInstance();
        int reactions = stats.getReactionCount();
        int good = stats.getGoodReactionCount();
        game.getAttachQueue().clear();
        InputState.getInstance().activate(InputState.REACTION);
        fly(1f);
        Vector3f falling = new Vector3f();
        // The falling speed is taken after 1 s, just before the pilot reacts.
        heli.getModel().getVelocity(falling);
        // Raising the nick by 0.5 within one frame is the reaction, counted once and counted as
        // good.
        heli.getModel().setInput(InputChannel.NICK, heli.getModel().getInput(InputChannel.NICK) + 0.5f);
        TaskScheduler.getInstance().update(FRAME);

        assertEquals(reactions + 1, stats.getReactionCount());
        assertEquals(good + 1, stats.getGoodReactionCount());
        float rate = shownRate();
        assertTrue(rate > 1f);
        // The rate shown must be above 1 and within 0.5 of the descent speed taken before the
        // reaction.
        assertEquals(-falling.getY(), rate, 0.5f);
    }

    /** The descent rate the last label queued for the HUD shows. */
    private static float shownRate() {
        // Keeps the text of the last BitmapText child found in any queued Node; if none is found,
        // shown stays null and the call below throws, failing the test.
        String shown = null;
        for (RenderItem item : game.getAttachQueue()) {
            if (item.getObject() instanceof com.jme3.scene.Node) {
                for (com.jme3.scene.Spatial child : ((com.jme3.scene.Node) item.getObject()).getChildren()) {
                    if (child instanceof com.jme3.font.BitmapText) {
                        shown = ((com.jme3.font.BitmapText) child).getText();
                    }
                }
            }
        }
        // Everything except digits and dots is stripped before parsing, so a label such as "4.0
        // m/s" parses to 4.0.
        return Float.parseFloat(shown.replaceAll("[^0-9.]", ""));
    }
}
