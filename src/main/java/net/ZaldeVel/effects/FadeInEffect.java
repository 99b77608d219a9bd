package net.ZaldeVel.effects;

import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.effects.EffectRenderer;
import net.ZaldeVel.task.TimedTask;

/**
 * Darkens the scene behind a popup: the black veil of EffectRenderer rises to the given opacity
 * over half a second. It starts when created.
 */
public final class FadeInEffect extends TimedTask {

    private static final float DURATION = 0.5f;

    private final float target;

    /**
     * @param percent the veil's final opacity in percent
     */
    public FadeInEffect(float percent) {
        super(DURATION, false);
        target = percent / 100.0f;
        TaskScheduler.getInstance().add(this);
    }

    @Override
    public boolean update(long tpfNs) {
        timeLeft -= tpfNs * 1.0e-9f;
        if (timeLeft <= 0.0f) {
            EffectRenderer.getInstance().setVeilOpacity(target);
            return true;
        }
        EffectRenderer.getInstance().setVeilOpacity(target * (1.0f - timeLeft / DURATION));
        return false;
    }
}
