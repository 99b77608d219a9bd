package net.ZaldeVel.engine;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class RopeRegistryTest {

    @After
    public void realTime() {
        RopeRegistry.getInstance().setSlowMotionFactor(1.0F);
    }

    @Test
    public void slowMotionScalesTheFrameTime() {
        RopeRegistry registry = RopeRegistry.getInstance();
        final long[] seen = new long[1];
        PeriodicTask task = new PeriodicTask(0L) {
            @Override
            public void update(long time) {
                seen[0] = time;
            }
        };
        registry.add(task);
        registry.setSlowMotionFactor(0.25F);
        long start = registry.getTime();
        registry.update(1000000000L);
        registry.remove(task);

        assertEquals(start + 250000000L, registry.getTime());
        assertEquals(registry.getTime(), seen[0]);
    }
}
