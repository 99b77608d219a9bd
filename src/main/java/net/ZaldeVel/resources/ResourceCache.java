package net.ZaldeVel.resources;

import net.ZaldeVel.platform.Paths;

/**
 * The cache of loaded assets, emptied before a helicopter is loaded and when the program quits.
 */
public final class ResourceCache {

    private static ResourceCache instance;

    private ResourceCache() {
    }

    public static synchronized ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }

    /** Drops every cached asset of the asset manager, so the next load reads the files again. */
    public void clear() {
        Paths.getAssetManager().clearCache();
    }
}
