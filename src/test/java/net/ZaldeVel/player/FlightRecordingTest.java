/*
 * Records a simulated helicopter flight with FlightRecorder, run by TaskScheduler, then replays
 * the file through PlaybackSession onto a second helicopter. It compares the replayed positions
 * frame by frame with those logged while recording. Frames are 10 ms and the recorder's period is
 * 30 ms, so a state is written every third frame. The positions are checked on every frame,
 * including those between states. The PlaybackController singleton, the data property and the
 * switched-off wind are set up before each test. After each test the mode manager goes back to its
 * default, because loadReplay switches it to video.
 */
package net.ZaldeVel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.jme3.math.Quaternion;

import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigStore;
import net.ZaldeVel.config.FlightFile;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.SceneObject;
import net.ZaldeVel.util.FileCopier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmali.vecmath2.Vector3f;

public class FlightRecordingTest {

    /** One frame of the simulation, 10 ms. */
    private static final long FRAME = 10000000L;

    /** The recorder's period as the program sets it, 30 ms. */
    private static final int PERIOD = 30000000;

    /** 301 frames give 101 recorded states, one every third frame from frame 1 on. */
    private static final int FRAMES = 301;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A singleton shared by the tests, so setUp resets its speed, pause, seek and position fields
     * before each one.
     */
    private final PlaybackController controller = PlaybackController.getInstance();

    /**
     * Built in setUp because it depends on the data property that setUp sets first.
     */
    private String heliPath;

    /** The recorded helicopter's position and orientation after each frame; index 0 is the start. */
    private final List<Vector3f> path = new ArrayList<Vector3f>();

    /**
     * Orientations logged alongside path, with the same indices.
     */
    private final List<Quaternion> turns = new ArrayList<Quaternion>();

    @Before
    public void setUp() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        ConfigStore wind = new ConfigStore();
        wind.setValue("WindActive", "false");
        // Wind is switched off in the shared PhysicsWorld, so only the fixed inputs move the
        // helicopter.
        PhysicsWorld.getInstance().readWind(wind);
        heliPath = Paths.getHelicopterDir() + "Test" + File.separator + "Test.xml";
        controller.speed = 1f;
        controller.paused = false;
        controller.seekPending = false;
        controller.position = 0;
    }

    @After
    public void leaveVideoMode() {
        ModeManager.getInstance().setMode(SimulatorMode.DEFAULT);
    }

    /**
     * Flies a helicopter that climbs, pitches forward and turns for FRAMES frames while the
     * recorder writes it to the file, as the program does: the recorder runs in TaskScheduler.
     */
    private Helicopter recordFlight(String file) {
        Helicopter helicopter = new Helicopter(heliPath, false, false);
        ObjectModel model = helicopter.getModel();
        model.setPosition(0f, 20f, 0f);
        // Collective, nick and yaw inputs make the flight climb, pitch and turn, so position and
        // orientation both change over the recording.
        model.setInput(InputChannel.COLLECTIVE, 0.7f);
        model.setInput(InputChannel.NICK, 0.2f);
        model.setInput(InputChannel.YAW, 0.3f);

        FlightRecorder recorder = new FlightRecorder(PERIOD);
        // All four recorder fields take the same model.
        recorder.model = model;
        recorder.replayTarget = model;
        recorder.aircraftState = model;
        recorder.rotorState = model;
        TaskScheduler.getInstance().add(recorder);
        // The recorder joins the scheduler first and starts at the scheduler's current time, so
        // the first update after it samples it.
        recorder.start(TaskScheduler.getInstance().getTime(), file);
        path.add(model.getPosition());
        turns.add(model.getRotation());
        // Two 5 ms steps make one 10 ms frame. The model is advanced and logged before the
        // scheduler update, so the recorder samples the same state stored at path index frame.
        for (int frame = 1; frame <= FRAMES; frame++) {
            model.simulate(0.005f);
            model.simulate(0.005f);
            path.add(model.getPosition());
            turns.add(model.getRotation());
            TaskScheduler.getInstance().update(FRAME);
        }
        recorder.stop();
        // The recorder is stopped and then taken out of the shared scheduler, so the later updates
        // in this test do not reach it.
        TaskScheduler.getInstance().remove(recorder);
        return helicopter;
    }

    /** A helicopter moved from outside, as the replayed one is. */
    private ObjectModel replayTarget() {
        return new Helicopter(heliPath, true, false).getModel();
    }

    /** The replay's first state is the recorder's first, taken after frame 1. */
    private void assertAtFrame(int frame, ObjectModel target) {
        // Index frame holds the state after that many frames, index 0 being the start. Only
        // position is compared here, to 1 cm on each axis.
        Vector3f expected = path.get(frame);
        Vector3f actual = target.getPosition();
        assertEquals(expected.getX(), actual.getX(), 0.01f);
        assertEquals(expected.getY(), actual.getY(), 0.01f);
        assertEquals(expected.getZ(), actual.getZ(), 0.01f);
    }

    @Test
    public void replayedHelicopterFollowsTheRecordedPath() throws IOException {
        String file = Paths.getReplayPath();
        recordFlight(file);
        ObjectModel target = replayTarget();
        PlaybackSession session = new PlaybackSession(controller, file, null);

        // Starting at 5 s instead of 0 checks that replay time counts from start. The update at
        // start + i·FRAME must show frame 1 + i, so i = 0 gives the first recorded state.
        long start = 5000000000L;
        session.start(start);
        for (int i = 0; i < FRAMES; i++) {
            session.update(start + i * FRAME, target);
            assertAtFrame(1 + i, target);
            // States lie at frames 1, 4, 7 and so on, which is where i is a multiple of 3. A dot
            // product above 0.9999 between the quaternions means nearly the same orientation.
            if (i % 3 == 0) {
                // on a recorded state the orientation is the recorded one
                assertTrue(turns.get(1 + i).dot(target.getRotation()) > 0.9999f);
            }
        }
        // The flight climbed more than 1 m, so matching positions means the replay really moves
        // the target.
        assertTrue(path.get(FRAMES).getY() > path.get(1).getY() + 1f);
        // The last update, i = 300, shows frame 301, the 101st and last state, so progress reads
        // 100.
        assertEquals(100, session.getProgress());
    }

    @Test
    public void seekingToHalfwayLandsOnTheMiddleState() throws IOException {
        String file = Paths.getReplayPath();
        recordFlight(file);
        ObjectModel target = replayTarget();
        PlaybackSession session = new PlaybackSession(controller, file, null);
        session.start(0L);
        session.update(0L, target);

        // Setting position 50 with seekPending asks the next update to jump halfway. State 50 of 0
        // to 100 lies 150 frames after frame 1.
        controller.position = 50;
        controller.seekPending = true;
        session.update(FRAME, target);

        // the middle one of the 101 states was taken after frame 1 + 150
        assertAtFrame(151, target);
        assertFalse(controller.seekPending);
        assertEquals(50, session.getProgress());

        // Time after the seek counts from the seek's update, so one more FRAME reaches frame 152.
        session.update(2 * FRAME, target);
        assertAtFrame(152, target);
    }

    @Test
    public void speedSetsThePaceAndPauseHoldsTheReplay() throws IOException {
        String file = Paths.getReplayPath();
        recordFlight(file);
        ObjectModel target = replayTarget();
        PlaybackSession session = new PlaybackSession(controller, file, null);
        session.start(0L);

        // At speed 2, 10 frames of wall time play 20 frames of the recording: frame 21.
        controller.speed = 2f;
        session.update(10 * FRAME, target);
        assertAtFrame(1 + 20, target);

        // 2^(−10/10) = 0.5, so the next 10 frames of wall time play 5 more recorded frames and
        // reach frame 26.
        controller.speed = (float) Math.pow(2.0, -10 / 10.0);
        session.update(20 * FRAME, target);
        assertAtFrame(1 + 25, target);

        // Paused, 20 more frames of wall time must leave the target where it was.
        controller.paused = true;
        session.update(40 * FRAME, target);
        assertAtFrame(1 + 25, target);
    }

    @Test
    public void savedFlightLoadsAgainAfterARestart() throws IOException {
        Helicopter flown = recordFlight(Paths.getReplayPath());

        // saving a flight as the program does: the flight file names the copy of the recording
        String dir = Paths.getReplayDir() + "Climb";
        new File(dir).mkdir();
        FlightFile saved = new FlightFile(dir + "/Climb.xml");
        saved.setObjects(new SceneObject[] {flown});
        saved.setValue("Flight", "Climb.fly");
        saved.save();
        assertTrue(FileCopier.copy(Paths.getReplayPath(), dir + "/Climb.fly"));

        // a fresh start has no recording of its own
        assertTrue(new File(Paths.getReplayPath()).delete());
        // the flight chooser holds the simulation while it is open
        SimulationControl.getInstance().enterModal();
        // The replay file was deleted above. The session below can only open it if loadReplay put
        // the recording named in the flight file back at the replay path. The call must also leave
        // the modal state and switch to video mode.
        controller.loadReplay(dir + "/Climb.xml");

        assertFalse(SimulationControl.getInstance().isModal());
        assertEquals(SimulatorMode.VIDEO, ModeManager.getInstance().getMode());
        assertEquals(flown.getPath(), controller.getCurrentSource().getPath());
        ObjectModel target = replayTarget();
        PlaybackSession session = new PlaybackSession(controller, Paths.getReplayPath(), null);
        session.start(0L);
        // 90 frames from the start give frame 91.
        session.update(90 * FRAME, target);
        assertAtFrame(91, target);
    }

    @Test
    public void recordingCutOffWhileWritingKeepsItsWholeStates() throws IOException {
        String file = Paths.getReplayPath();
        recordFlight(file);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Cutting 10 bytes off the end breaks only the last state.
            raf.setLength(raf.length() - 10);
        }
        ObjectModel target = replayTarget();
        PlaybackSession session = new PlaybackSession(controller, file, null);
        session.start(0L);
        // Updating far past the end stops on the last whole state: state 99, since 297 / 3 = 99.
        session.update(1000 * FRAME, target);

        // the last whole state was taken after frame 1 + 297
        assertAtFrame(298, target);
    }

    @Test
    public void fileThatIsNoRecordingIsRefused() throws IOException {
        // Three inputs are refused. The first is a file whose text is not a recording. The second
        // is a recording started and stopped with no scheduler update in between, so it holds no
        // state. The third is a file that does not exist. The constructor must throw IOException
        // for each, or the test fails with that file's name.
        File other = folder.newFile("other.fly");
        Files.write(other.toPath(), "<Settings/>".getBytes("UTF-8"));
        File empty = folder.newFile("empty.fly");
        FlightRecorder recorder = new FlightRecorder(PERIOD);
        recorder.start(0L, empty.getPath());
        recorder.stop();

        for (File file : new File[] {other, empty, new File(folder.getRoot(), "missing.fly")}) {
            try {
                new PlaybackSession(controller, file.getPath(), null);
                fail(file.getName());
            } catch (IOException expected) {
            }
        }
    }
}
