/*
 * Callback that TargetManager invokes after each target change; the target passed may be null.
 */
package net.ZaldeVel.app;

import net.ZaldeVel.sky.Helicopter;

public interface TargetListener {
    void onTargetChanged(Helicopter target);
}
