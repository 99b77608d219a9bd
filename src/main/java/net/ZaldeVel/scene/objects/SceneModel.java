package net.ZaldeVel.scene.objects;

import com.jme3.scene.Node;

/**
 * A model loaded into the scene, shown by a node of the scene graph.
 */
public interface SceneModel {

    Node getNode();
}
