package net.ZaldeVel.ui;

import java.awt.Frame;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.engine.TaskScheduler;

/**
 * Training mode that applies a chosen yaw rate on every update. Its settings come from
 * ConfigSettings or from the settings dialog.
 */
public final class FrequencyTrainingMode extends HelicopterAutopilot
    implements Interaction
{
    /** distance choices */
    private float[] distanceTable = {
        0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 6.0f, 8.0f, 10.0f,
        15.0f, 20.f
    };

    /** heading offset choices in radians */
    private float[] angleTable = {
        0.0f, 1.5707964f, 3.1415927f, 4.712389f,
        5.4977875f, 0.7853982f, 2.3561945f, 3.926991f
    };

    /** yaw rate choices */
    private float[] frequencyTable = {
        0.0f, 0.10471976f, 0.20943952f, 0.31415927f, 0.41887903f, 0.5235988f,
        0.62831855f, 1.0471976f, 1.5707964f, 2.0943952f, 3.1415927f,
        4.1887903f, 6.2831855f, 8.377581f, 12.566371f, 16.755161f, 25.132742f
    };

    private boolean wasActive;

    private float frequency;

    private HoverConfigDialog settingsDialog;

    /**
     * Enables training input and sets the control mode.
     */
    @Override
    public final boolean start()
    {
        InputState.getInstance().setControlModeEnabled(true);
        // The control mode is enabled first, then set; training input comes last. end undoes this
        // in reverse.
        InputState.getInstance().setControlMode(controlMode);
        InputState.getInstance().setTrainingActive(true);

        return true;
    }

    /**
     * Disables training input.
     */
    @Override
    public final void stop()
    {
        InputState.getInstance().setControlModeEnabled(false);

        // The control assist is reset between disabling the control mode and disabling training
        // input.
        net.ZaldeVel.sim.control.ControlAssist.getInstance().reset();

        InputState.getInstance().setTrainingActive(false);
    }

    /**
     * Creates the training mode from the stored settings.
     */
    public FrequencyTrainingMode(Point3f position, Vector3f velocity, Vector3f acceleration, Matrix3f orientation, Vector3f rotationRate)
    {
        super(position, velocity, acceleration, orientation, rotationRate);

        collectiveByProgram = ConfigSettings.getInstance().isHoverCollective();
        cyclicRollByProgram = ConfigSettings.getInstance().isHoverCyclicRoll();
        cyclicNickByProgram = ConfigSettings.getInstance().isHoverCyclicNick();
        rudderByProgram = ConfigSettings.getInstance().isHoverRudder();
        // Only the frequency index below is clamped; the other stored indices must already fit
        // their tables.
        baseHeight = distanceTable[ConfigSettings.getInstance().getHoverHeightIndex()];
        invertedFlight = ConfigSettings.getInstance().isHoverInverted();
        headingOffset = angleTable[ConfigSettings.getInstance().getHoverViewIndex()];
        controlMode = ConfigSettings.getInstance().getHoverSizeIndex();

        // clamp the index to the table
        int index = ConfigSettings.getInstance().getHoverSpeedIndex();
        // Only the upper bound is clamped. Example: with 17 entries a stored 20 becomes 16, the
        // last one. A negative index still throws.
        if (index >= frequencyTable.length) {
            index = frequencyTable.length - 1;
        }

        frequency = frequencyTable[index];
        gainExponent = ConfigSettings.getInstance().getHoverControlAlgorithm();

        if ((target != null) && (target instanceof net.ZaldeVel.scene.objects.TargetObject)) {
            ((net.ZaldeVel.scene.objects.TargetObject)target).refresh();
        }

        updateDesiredHeight();
        // Driven by controlMode, after the desired speed and before heading and gains;
        // configure uses the same order.
        setDetectionLevel(controlMode);
        updateHeading();
        updateGains();

        wasActive = false;
    }

    /**
     * Updates the state and applies the chosen yaw rate.
     */
    @Override
    public final void update()
    {
        updateState();

        // Assigned after updateState, so the chosen rate is the value left for this frame.
        yawRate = frequency;
    }

    /**
     * @param parent window for dialog frame, not <code>null</code>
     * @param session state information, not <code>null</code>
     */
    @Override
    public final void configure(Frame parent, GameContext session)
    {
        // The simulation stays paused while the modal dialog blocks.
        SimulationControl.getInstance().pause();

        // create the dialog on first use
        if (settingsDialog == null) {
            settingsDialog = new HoverConfigDialog(parent, session,
                                                   distanceTable, angleTable, frequencyTable);
        }

        settingsDialog.updateTitle();
        settingsDialog.setVisible(true);

        SimulationControl.getInstance().resume();

        wasActive = settingsDialog.isActive();

        collectiveByProgram = settingsDialog.isCollectiveByProgram();
        cyclicRollByProgram = settingsDialog.isCyclicRollByProgram();
        cyclicNickByProgram = settingsDialog.isCyclicNickByProgram();
        rudderByProgram = settingsDialog.isRudderByProgram();
        baseHeight = settingsDialog.hoverPanel.getHeightValue();
        invertedFlight = settingsDialog.hoverPanel.isInverted();
        headingOffset = settingsDialog.hoverPanel.getViewValue();
        frequency = settingsDialog.hoverPanel.getSpeedValue();
        gainExponent = settingsDialog.algorithmPanel.getValue();
        controlMode = settingsDialog.hoverPanel.getSizeIndex();

        if ((target != null) && (target instanceof net.ZaldeVel.scene.objects.TargetObject)) {
            ((net.ZaldeVel.scene.objects.TargetObject)target).refresh();
        }

        updateDesiredHeight();
        setDetectionLevel(controlMode);
        updateHeading();
        updateGains();

        // On accept, mode 0 is activated and the time the dialog was open is left out of the
        // simulation clock. Otherwise mode 0 is set inactive, since wasActive is false there.
        if (wasActive) {
            wasActive = false;
            InputState.getInstance().activate(0);

            TaskScheduler.getInstance().reset();
        } else {
            InputState.getInstance().setActive(0, wasActive);
        }

        // The scene may be absent; the camera is refreshed only if it exists.
        if (session.getScene() != null) {
            session.getCamera().update();
        }
    }
}
