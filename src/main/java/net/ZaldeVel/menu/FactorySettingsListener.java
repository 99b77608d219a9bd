package net.ZaldeVel.menu;

import java.io.File;

import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.nifty.BooleanCallback;

/**
 * Only a confirmed answer acts: the cache, temp and settings directories are deleted, so the next
 * start is a first start, then the JVM exits with status 0.
 */
final class FactorySettingsListener implements BooleanCallback {

    /**
     * Creates a new instance of FactorySettingsListener
     */
    FactorySettingsListener(SceneMenuController controller) {
    }
    
    @Override
    public void accept(final Boolean confirmed) {           
        if (confirmed) {
            FileCleanup.delete(new File(Paths.getCacheDir()));
            FileCleanup.delete(new File(Paths.getTempDir()));
            FileCleanup.delete(new File(Paths.getSettingsDir()));
            System.exit(0);
        }
    }
}
