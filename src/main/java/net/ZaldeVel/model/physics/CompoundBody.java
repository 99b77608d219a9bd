package net.ZaldeVel.model.physics;

/**
 * A model made of several bodies that the physics world simulates one by one.
 */
public interface CompoundBody {

    int getPartCount();

    PhysicsBody getPart(int index);
}
