package net.ZaldeVel.engine;

import java.util.Vector;

import net.ZaldeVel.hud.LoadRequest;
import net.ZaldeVel.task.TimedTask;

/**
 * The simulation clock and the runner of the tasks that live from frame to frame: periodic tasks
 * and timed tasks. The application calls update once a frame.
 */
public final class TaskScheduler {

    private static TaskScheduler instance;

    private final Vector<Object> tasks = new Vector<Object>();

    private final Vector<LoadRequest> requests = new Vector<LoadRequest>();

    private long time;

    private boolean paused;

    private boolean skipFrame;

    private float slowMotionFactor = 1.0F;

    private TaskScheduler() {
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void add(Object task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public void remove(Object task) {
        tasks.remove(task);
    }

    /** Queues a load, which the game runs once its loading notice is on screen. */
    public void submit(LoadRequest request) {
        requests.add(request);
    }

    /** The next queued load, or null. */
    public LoadRequest nextRequest() {
        return requests.isEmpty() ? null : requests.remove(0);
    }

    /** The simulation time in nanoseconds. */
    public long getTime() {
        return time;
    }

    /** While paused the clock stands still and no task runs. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public float getSlowMotionFactor() {
        return slowMotionFactor;
    }

    /** The share of real time the simulation advances by, below 1 for slow motion. */
    public void setSlowMotionFactor(float slowMotionFactor) {
        this.slowMotionFactor = slowMotionFactor;
    }

    /**
     * Lets the next frame pass without advancing the clock or running the tasks, so that the time
     * a dialog kept the application waiting does not count.
     */
    public void reset() {
        skipFrame = true;
    }

    /** Advances the clock by one frame, scaled by the slow motion factor, and runs the tasks. */
    public void update(long frameNs) {
        if (paused) {
            return;
        }
        if (skipFrame) {
            skipFrame = false;
            return;
        }
        frameNs = (long) (frameNs * slowMotionFactor);
        time += frameNs;
        for (Object task : new Vector<Object>(tasks)) {
            if (task instanceof PeriodicTask) {
                ((PeriodicTask) task).tick(time);
            } else if (task instanceof TimedTask && ((TimedTask) task).update(frameNs)) {
                tasks.remove(task);
            }
        }
    }
}
