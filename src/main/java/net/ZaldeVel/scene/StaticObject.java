package net.ZaldeVel.scene;

import net.ZaldeVel.sky.Helicopter;

/**
 * An object placed in the scene that never moves, such as a heliport, a box or a pylon.
 */
public class StaticObject extends Helicopter {

    /** The object of the given type whose model file is path, placed at (x, y, z). */
    public StaticObject(String path, String type, float x, float y, float z) {
        super(path, type, false, false, true);
        getModel().setPosition(x, y, z);
    }

    @Override
    public boolean isStaticObject() {
        return true;
    }
}
