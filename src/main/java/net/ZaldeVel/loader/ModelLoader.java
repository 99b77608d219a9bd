package net.ZaldeVel.loader;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.sky.Helicopter;

/**
 * Loads the objects that trainings and scenes put into the scene from the utility folder.
 */
public final class ModelLoader {

    private ModelLoader() {
    }

    /**
     * Loads the object whose model file is path (relative to the utility folder) as an object of
     * the given type. A dynamic object is moved by physics alone, without rotor. A fixed object
     * never moves, an excluded one is moved from outside.
     */
    public static Helicopter load(String path, String type, boolean dynamic, GameContext context, boolean excluded,
            boolean fixed) {
        return new Helicopter(Paths.getObjectPath(path), type, !dynamic, excluded, fixed);
    }
}
