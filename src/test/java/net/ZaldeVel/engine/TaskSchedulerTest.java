/*
 * Checks that the shared TaskScheduler singleton scales the elapsed time by its slow-motion
 * factor, and that each registered PeriodicTask is handed the scaled clock; the @After hook sets
 * the factor back to 1 so the singleton's state does not carry into other tests.
 */
package net.ZaldeVel.engine;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class TaskSchedulerTest {

    @After
    public void realTime() {
        TaskScheduler.getInstance().setSlowMotionFactor(1.0F);
    }

    @Test
    public void slowMotionScalesTheFrameTime() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        final long[] seen = new long[1];
        PeriodicTask task = new PeriodicTask(0L) {
            @Override
            public void update(long time) {
                seen[0] = time;
            }
        };
        scheduler.add(task);
        scheduler.setSlowMotionFactor(0.25F);
        long start = scheduler.getTime();
        // At factor 0.25, an update of 1000000000 advances the scheduler clock by only 250000000,
        // which the first assertion checks against the clock read before the update.
        scheduler.update(1000000000L);
        // Removing the task keeps the singleton from calling into this test's anonymous task
        // during later tests.
        scheduler.remove(task);

        assertEquals(start + 250000000L, scheduler.getTime());
        // The task is called after the clock has advanced, so the time it saw equals the
        // scheduler's new time.
        assertEquals(scheduler.getTime(), seen[0]);
    }
}
