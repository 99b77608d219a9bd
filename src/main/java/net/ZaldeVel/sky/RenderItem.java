package net.ZaldeVel.sky;

import com.jme3.scene.Node;

/**
 * A request to attach an object (a spatial, a light, a sky box, a helicopter or a tracked body)
 * to a node of the scene, or to detach it, carried out by the render thread.
 */
public final class RenderItem {

    private final Object object;

    private final Node node;

    public RenderItem(Object object, Node node) {
        this.object = object;
        this.node = node;
    }

    public Object getObject() {
        return object;
    }

    public Node getNode() {
        return node;
    }
}
