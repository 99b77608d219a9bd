package net.ZaldeVel.scene.view;

import org.openmali.vecmath2.Point3f;

/**
 * A point the scene is seen and heard from.
 */
public interface Viewpoint {

    /** Writes the position to out. */
    void getPosition(Point3f out);
}
