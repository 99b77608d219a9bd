package net.ZaldeVel.scene.objects;

/**
 * A part of the scenery that hides what lies behind it, kept by the sky box with its topography.
 */
public interface Occluder {
}
