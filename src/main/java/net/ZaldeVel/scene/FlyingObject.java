package net.ZaldeVel.scene;

import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.sky.SceneObject;

/**
 * An object that moves in the scene: the scene object it was loaded from (what a saved scene
 * stores) and the model that moves it.
 */
public interface FlyingObject {

    SceneObject getSceneObject();

    ObjectModel getModel();
}
