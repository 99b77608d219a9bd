package net.ZaldeVel.scene.control;

import net.ZaldeVel.config.SettingsStore;

/**
 * The camera movements the keyboard holds: zooming and panning, which go on while their keys are
 * held.
 */
public final class SceneControl {

    private static SceneControl instance;

    private SceneControl() {
    }

    public static synchronized SceneControl getInstance() {
        if (instance == null) {
            instance = new SceneControl();
        }
        return instance;
    }

    /** Ends every held zoom and pan, as when all keys were let go. */
    public void clear() {
        SettingsStore store = SettingsStore.getInstance();
        store.setZoomIn(false);
        store.setZoomOut(false);
        store.setPanX(0);
        store.setPanY(0);
        store.setFastPanY(0);
    }
}
