package net.ZaldeVel.loader;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.SceneObject;

/**
 * Loads round floating objects such as balloons from the utility folder.
 */
public final class ObjectLoader {

    private ObjectLoader() {
    }

    /**
     * Loads the object whose model file is file (relative to the utility folder): mass in kg,
     * buoyancy (lift) in N, the area it shows the air in m^2 and its inertia in kg m^2. The type
     * is the file name without its extension.
     */
    public static SceneObject load(String file, GameContext context, float mass, float buoyancy, float area,
            float inertia) {
        int dot = file.lastIndexOf('.');
        String type = file.substring(file.lastIndexOf('/') + 1, dot > 0 ? dot : file.length());
        return new Helicopter(Paths.getObjectPath(file), type, mass, buoyancy, area, inertia);
    }
}
