package net.ZaldeVel.engine;

/**
 * A task that TaskScheduler runs every time its period (in nanoseconds of simulation time) has
 * passed.
 */
public abstract class PeriodicTask {

    private final long period;

    private long nextTime = Long.MIN_VALUE;

    protected PeriodicTask(long period) {
        this.period = period;
    }

    /** Called with the simulation time in nanoseconds. */
    public abstract void update(long time);

    /** Runs update when the period has passed since the last run. */
    final void tick(long time) {
        if (nextTime == Long.MIN_VALUE || time >= nextTime) {
            nextTime = time + period;
            update(time);
        }
    }
}
