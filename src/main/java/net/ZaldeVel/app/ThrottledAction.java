/*
 * Base for actions that can be rate limited. trigger runs run() directly for any nonzero mode,
 * while mode 0 is throttled by a timestamp shared by every subclass.
 */
package net.ZaldeVel.app;

import net.ZaldeVel.engine.TaskScheduler;

public abstract class ThrottledAction {
    /**
     * Static, so one accepted mode-0 trigger of any action blocks all others for 500 scheduler
     * time units. Because it starts at -1, the first mode-0 call runs only once getTime() exceeds
     * 499.
     */
    private static long lastTime = -1L;
    protected GameContext game;

    public ThrottledAction() {
        super();
    }

    public final void setGame(GameContext game) {
        this.game = game;
    }

    public final void trigger(int mode) {
        if (mode == 0) {
            long now;
            // For example, if the last accepted call was at 1000, a call at 1400 is dropped, and a
            // call at 1501 runs and becomes the new lastTime. Nonzero modes never update lastTime.
            if ((now = TaskScheduler.getInstance().getTime()) <= lastTime + 500L) {
                return;
            }

            lastTime = now;
        }

        this.run();
    }

    abstract void run();
}
