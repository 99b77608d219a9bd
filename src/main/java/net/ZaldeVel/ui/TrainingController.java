/*
 * Runs object training, in which the player's helicopter carries a Rope that start builds, update
 * steps and releaseRope removes. Rope length, attach index and segment count start from
 * ConfigSettings and are replaced by configure from the dialog's settings panel. configure pauses
 * the simulation while the dialog is shown, then records in InputState whether training was
 * requested. start builds the rope from the stored fields, and stop or releaseRope undo it, even
 * when no rope exists.
 */
package net.ZaldeVel.ui;

import java.awt.Frame;

import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.PhysicsBody;
import net.ZaldeVel.model.physics.PhysicsConstraint;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.model.physics.RigidBody;
import net.ZaldeVel.model.physics.Rope;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.session.MultiplayerSession;

/**
 * Object training on a rope hung from the current helicopter. The dialog collects length, attach
 * point and segment mode, and start() builds the rope from them.
 */
public final class TrainingController
implements Interaction {
    private boolean running;
    private LassoTrainingDialog dialog;
    private float ropeLength;
    /**
     * stiffness and damping are not passed to the rope as they are; start scales both by constant
     * factors.
     */
    private float stiffness;
    private float damping;
    private int attachIndex;
    private int segments;
    private GameContext game;
    /**
     * The body the rope was attached to is kept, so releaseRope detaches from that same body even
     * if the player's helicopter has changed since.
     */
    private ObjectModel attachedObject = null;
    private Rope rope = null;
    /**
     * The dialog shows these same strings, and lengths are parsed from them by index; index 2, for
     * example, gives 4.0.
     */
    private String[] ropeLengths = new String[]{"2", "3", "4", "5", "7", "10"};

    public TrainingController() {
        this.stiffness = 8000.0f;
        this.damping = 2.0f;
        this.running = false;
        this.dialog = null;
        // The saved length index must be from 0 to 5, matching the six entries above.
        this.ropeLength = Float.parseFloat(this.ropeLengths[ConfigSettings.getInstance().getLassoLengthIndex()]);
        this.attachIndex = ConfigSettings.getInstance().getLassoAttachIndex();
        // Segment count comes from rope length. Mode 1 uses one segment per 0.2 and mode 2 one per
        // 0.1, truncated, so length 4 gives 21 or 41. Any other mode leaves segments at 0.
        int type = ConfigSettings.getInstance().getLassoSegmentMode();
        switch (type) {
            case 0: {
                this.segments = 1;
                break;
            }
            case 1: {
                this.segments = 1 + (int)(this.ropeLength / 0.2);
                break;
            }
            case 2: {
                this.segments = 1 + (int)(this.ropeLength / 0.1);
            }
        }
    }

    /**
     * This must be called before start, which uses game to reset and fill the scene.
     */
    public final void setGame(GameContext context) {
        this.game = context;
    }

    @Override
    public final void configure(Frame frame, GameContext context) {
        // Without a helicopter the method returns early, before pausing, so no state is changed.
        if (context.getPlayerHelicopter() == null) {
            new ErrorDialog(frame, "No helicopter selected");
            return;
        }
        SimulationControl.getInstance().pause();
        // The dialog is created once and reused, so the panels keep their values between calls.
        if (this.dialog == null) {
            this.dialog = new LassoTrainingDialog(frame, context, this.ropeLengths);
        }
        this.dialog.loadTraining((RigidBody)context.getPlayerHelicopter().getModel());
        this.dialog.setVisible(true);
        SimulationControl.getInstance().resume();
        boolean wasActive = this.running;
        this.running = this.dialog.isActive();
        // The settings are read after setVisible returns, whatever the answer was.
        this.ropeLength = this.dialog.settingsPanel.getRopeLength();
        this.attachIndex = this.dialog.settingsPanel.getAttachIndex();
        int type = this.dialog.settingsPanel.getSegmentMode();
        // This uses the same mode-to-segment mapping as the constructor.
        switch (type) {
            case 0: {
                this.segments = 1;
                break;
            }
            case 1: {
                this.segments = 1 + (int)(this.ropeLength / 0.2);
                break;
            }
            case 2: {
                this.segments = 1 + (int)(this.ropeLength / 0.1);
            }
        }
        // Running again while training was already on drops the old rope before a new one can be
        // built.
        if (this.running && wasActive) {
            this.releaseRope();
        }
        if (this.running) {
            // running is cleared here; start() sets it again when it actually builds the rope.
            this.running = false;
            InputState.getInstance().activate(InputState.LASSO);
            TaskScheduler.getInstance().reset();
        } else {
            InputState.getInstance().setActive(InputState.LASSO, false);
        }
        // The helicopter model is reset whether training was started or cancelled.
        if (context.getPlayerHelicopter() != null) {
            context.getPlayerHelicopter().getModel().reset();
        }
    }

    @Override
    public final void stop() {
        // running is cleared first and the rope is removed before the mode is left.
        this.running = false;
        this.releaseRope();
        ModeManager.getInstance().exitMode(SimulatorMode.TRAINING_WITH_OBJECTS);
    }

    @Override
    public final boolean start() {
        // During a multiplayer session, training is stopped instead of started.
        if (MultiplayerSession.getInstance().isConnected()) {
            this.stop();
            return false;
        }
        boolean success = false;
        this.running = true;
        // The scene is reset before the rope is built, so the new rope is added to a fresh scene.
        this.game.resetScene();
        ModeManager.getInstance().setMode(SimulatorMode.TRAINING_WITH_OBJECTS);
        Helicopter currHeli = this.game.getPlayerHelicopter();
        if (currHeli != null) {
            this.attachedObject = currHeli.getModel();
            PhysicsBody body = (PhysicsBody)this.attachedObject;
            // With length 4 the arguments are 0.004, 4, 2.4, 0.000006, segments, 1 and 0.001.
            this.rope = new Rope(0.001f * this.ropeLength, this.ropeLength, 0.1f * this.stiffness * 0.003f, 0.001f * this.damping * 0.003f, this.segments, 1, 0.001f);
            PhysicsWorld.getInstance().addObject(this.rope);
            // The rope's anchor is the helicopter attach point chosen by attachIndex.
            this.rope.setAnchor((PhysicsConstraint)body, ((RigidBody)body).getAttachPoint(this.attachIndex));
            ((PhysicsConstraint)body).attachRope(this.rope, true);
            // Adding the rope to the scheduler lets it be processed along with other tasks until
            // releaseRope removes it.
            TaskScheduler.getInstance().add(this.rope);
            this.rope.addToScene(this.game);
            this.attachedObject.reset();
            success = true;
        }
        // With no helicopter, lasso input is switched off and the training mode is left.
        if (!success) {
            InputState.getInstance().setActive(InputState.LASSO, false);
            this.stop();
            return false;
        }
        return true;
    }

    @Override
    public final void update() {
        // This does nothing until start has built a rope, and again after releaseRope.
        if (this.rope != null) {
            this.rope.step();
        }
    }

    @Override
    public final void reset() {
    }

    /**
     * This undoes start() in order: registry, binding, physics world, then the body's rope link.
     * It does nothing when no rope exists, so stop() may be called repeatedly.
     */
    private void releaseRope() {
        if (this.rope != null) {
            TaskScheduler.getInstance().remove(this.rope);
            this.rope.removeFromScene(this.game);
            PhysicsWorld.getInstance().removeObject(this.rope);
            if (this.attachedObject != null) {
                ((PhysicsConstraint)(PhysicsBody)this.attachedObject).detachRope(this.rope);
            }
            this.attachedObject = null;
            this.rope = null;
        }
    }
}
