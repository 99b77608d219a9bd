package net.ZaldeVel.ui;

import java.awt.Frame;

import net.ZaldeVel.app.GameContext;

/**
 * A training as InputState runs it: its settings dialog, starting and stopping it in the scene,
 * its work in every frame, and putting its exercise back to the beginning.
 */
public interface Interaction {

    /**
     * Shows the training's settings dialog. Start or Continue in the dialog has the training
     * activated in InputState, Stop has it stopped.
     */
    void configure(Frame parent, GameContext game);

    /** Sets the training up in the scene; false when it cannot run now. */
    boolean start();

    /** Takes the training out of the scene again. */
    void stop();

    /** Called once a frame while the training runs. */
    void update();

    /** Puts the exercise back to its beginning, as after a start. */
    void reset();
}
