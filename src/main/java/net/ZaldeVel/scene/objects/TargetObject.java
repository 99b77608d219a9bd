package net.ZaldeVel.scene.objects;

/**
 * An object a training steers to a spot, which is put back where it started when the training's
 * settings change.
 */
public interface TargetObject {

    void refresh();
}
