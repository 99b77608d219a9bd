package net.ZaldeVel.scene;

/**
 * The control channels of a model helicopter. The fifth channel is the throttle of the motor.
 */
public enum InputChannel {
    COLLECTIVE,
    NICK,
    ROLL,
    YAW,
    THROTTLE
}
