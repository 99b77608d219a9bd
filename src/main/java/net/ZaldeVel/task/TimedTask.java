package net.ZaldeVel.task;

import net.ZaldeVel.engine.RopeRegistry;

/**
 * A task that runs every frame until its update reports that it is done. Created with register
 * set, it adds itself to RopeRegistry at once.
 */
public abstract class TimedTask {

    protected float timeLeft;

    protected TimedTask(float seconds, boolean register) {
        this.timeLeft = seconds;
        if (register) {
            RopeRegistry.getInstance().add(this);
        }
    }

    /** Called every frame with the frame time in nanoseconds; true ends the task. */
    public abstract boolean update(long tpfNs);
}
