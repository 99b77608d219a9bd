package net.ZaldeVel.sky;

import com.jme3.scene.Node;

import net.ZaldeVel.model.ObjectModel;

/**
 * An object of a scene as scene files and preferences name it, the path of its model and its
 * type (such as "Helicopter", "Heliport" or "DynamicBall"), and as a node of the scene graph the
 * object shown in the scene.
 */
public abstract class SceneObject extends Node {

    private final String path;

    private final String type;

    protected SceneObject(String path, String type) {
        super(type);
        this.path = path;
        this.type = type;
    }

    /** The path of the object's model file. */
    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    /** Whether the object stays where it was placed. */
    public abstract boolean isStaticObject();

    public abstract ObjectModel getModel();
}
