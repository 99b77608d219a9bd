package net.ZaldeVel.task;

import net.ZaldeVel.engine.TaskScheduler;

/**
 * A task that runs every frame until its update reports that it is done. Created with register
 * set, it adds itself to TaskScheduler at once.
 */
public abstract class TimedTask {

    protected float timeLeft;

    protected TimedTask(float seconds, boolean register) {
        this.timeLeft = seconds;
        if (register) {
            TaskScheduler.getInstance().add(this);
        }
    }

    /** Called every frame with the frame time in nanoseconds; true ends the task. */
    public abstract boolean update(long tpfNs);
}
