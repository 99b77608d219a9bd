package net.ZaldeVel.effects;

import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.effects.EffectRenderer;
import net.ZaldeVel.task.TimedTask;

/**
 * Lights the scene up again after a popup: the black veil of EffectRenderer fades from its
 * current opacity to nothing over the given time. It starts when created.
 */
public final class FadeOutEffect extends TimedTask {

    private final float duration;

    private final float start;

    /**
     * @param milliseconds how long the fade takes
     */
    public FadeOutEffect(int milliseconds) {
        super(milliseconds / 1000.0f, false);
        duration = milliseconds / 1000.0f;
        start = EffectRenderer.getInstance().getVeilOpacity();
        TaskScheduler.getInstance().add(this);
    }

    @Override
    public boolean update(long tpfNs) {
        timeLeft -= tpfNs * 1.0e-9f;
        if (timeLeft <= 0.0f) {
            EffectRenderer.getInstance().setVeilOpacity(0.0f);
            return true;
        }
        EffectRenderer.getInstance().setVeilOpacity(start * timeLeft / duration);
        return false;
    }
}
