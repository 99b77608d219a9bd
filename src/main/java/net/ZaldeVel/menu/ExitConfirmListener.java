package net.ZaldeVel.menu;

import java.io.File;

import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.nifty.BooleanCallback;

/**
 * Only a confirmed answer acts: the cache and temp directories are deleted, then the JVM exits
 * with status 0.
 */
final class ExitConfirmListener implements BooleanCallback {

    /**
     * Creates a new instance of ExitConfirmListener
     */
    ExitConfirmListener(SceneMenuController controller) {
    }
    
    @Override
    public void accept(final Boolean imOk) {           
        if (imOk) {
            FileCleanup.delete(new File(Paths.getCacheDir()));
            FileCleanup.delete(new File(Paths.getTempDir()));
            System.exit(0);
        }
    }
}
