/*
 * Singleton action whose run advances PlaybackController by one tick. Callers use trigger, so its
 * mode-0 calls share the global ThrottledAction throttle.
 */
package net.ZaldeVel.app;

import net.ZaldeVel.player.PlaybackController;

public final class ThrottledUpdater extends ThrottledAction {
    private static ThrottledUpdater instance = null;

    private ThrottledUpdater() {
    }

    public static ThrottledUpdater getInstance() {
        if (instance == null) {
            instance = new ThrottledUpdater();
        }

        return instance;
    }

    @Override
    public final void run() {
        PlaybackController.getInstance().tick();
    }
}
