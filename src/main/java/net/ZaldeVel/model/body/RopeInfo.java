package net.ZaldeVel.model.body;

/**
 * The size of a model, by which trainings scale their distances and rope lengths.
 */
public interface RopeInfo {

    /** The model's size in metres: the rotor diameter of a helicopter, the diameter of an object. */
    float getScale();
}
