package net.ZaldeVel.hud;

import net.ZaldeVel.task.TimedTask;

/**
 * Timed task for the RateLabel class. Once its time has run out, it
 * removes the label node and reports that it is finished.
 */
final class FadeTask extends TimedTask {
    private RateLabel owner;

    FadeTask(RateLabel owner, float seconds) {
        super(seconds, true);

        this.owner = owner;
    }

    @Override
    public final boolean update(long tpf_Ns) {
        timeLeft -= 1.e-9f * (float) tpf_Ns;

        if (timeLeft < 0.0f) {
            owner.group.removeFromParent();
            owner.group = null;

            return true;
        }
        return false;
    }

}
