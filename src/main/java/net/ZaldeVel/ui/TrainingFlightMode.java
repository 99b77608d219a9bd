package net.ZaldeVel.ui;

import java.awt.Frame;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.hud.RateLabel;
import net.ZaldeVel.engine.TaskScheduler;

/**
 * Training mode that records one release and completes the target five seconds later. Its settings
 * come from table indices in ConfigSettings or from the settings dialog.
 */
public final class TrainingFlightMode extends HelicopterAutopilot
    implements Interaction
{
    /** training instrument, created on demand */
    private RateLabel recorder = null;

    /** height choices */
    private float[] heightTable = {
        200.0f, 100.0f,
        90.0f,
        80.0f,
        70.0f,
        60.0f,
        50.0f,
        40.0f,
        30.0f
    };

    /** threshold time choices */
    private float[] rateTable = { 0.1f, 0.5f, 1.0f, 1.5f, 2.0f, 3.0f };

    /** m/sec for 0, 5, 10, 15, 20, 30, 40 km/h */
    private float[] speedTable = {
        0.0f, 1.388889f, 2.777778f, 4.166667f, 5.555556f, 8.333334f, 11.111112f
    };

    /** heading offset choices in radians */
    private float[] angleTable = {
        0.0f, 1.5707964f, 3.1415927f, 4.712389f,
        5.4977875f, 0.7853982f, 2.3561945f, 3.926991f
    };

    private boolean wasActive;

    private float threshold;
    private float speedLimit;
    private float elapsed;
    private float holdStart;
    private float descentRate;

    private GameContext context;

    private ArConfigDialog settingsDialog;

    /**
     * Creates the training cockpit instrument if needed.
     */
    private void ensureRecorder()
    {
        if (recorder == null) {
            recorder = new RateLabel();
        }
    }

    /**
     * Enables training input.
     */
    @Override
    public final boolean start()
    {
        InputState.getInstance().setTrainingActive(true);

        return true;
    }

    /**
     * Disables training input.
     */
    @Override
    public final void stop()
    {
        InputState.getInstance().setTrainingActive(false);
    }

    /**
     * Creates the training mode from the stored settings.
     */
    public TrainingFlightMode(Point3f position, Vector3f velocity, Vector3f acceleration, Matrix3f orientation, Vector3f rotationRate)
    {
        super(position, velocity, acceleration, orientation, rotationRate);

        collectiveByProgram = false;
        cyclicRollByProgram = false;
        cyclicNickByProgram = false;
        rudderByProgram = false;
        // Stored indices index the tables directly; an index outside a table throws
        // ArrayIndexOutOfBoundsException.
        baseHeight = heightTable[ConfigSettings.getInstance().getArHeightIndex()];
        invertedFlight = ConfigSettings.getInstance().isArInverted();
        headingOffset = angleTable[ConfigSettings.getInstance().getArViewIndex()];
        gainExponent = 3;
        threshold = rateTable[ConfigSettings.getInstance().getArTimeIndex()];
        // For example, index 1 gives 1.388889 m/s, which is 5 km/h divided by 3.6.
        speedLimit = speedTable[ConfigSettings.getInstance().getArSpeedIndex()];

        // Only tracked targets are moved back to their start position.
        if ((target != null) && (target instanceof net.ZaldeVel.scene.objects.TargetObject)) {
            ((net.ZaldeVel.scene.objects.TargetObject)target).refresh();
        }

        // Run only after all the fields above are assigned; configure keeps the same
        // order.
        updateDesiredHeight();
        updateHeading();
        updateGains();

        wasActive = false;

        elapsed = 0.0f;

        ensureRecorder();
    }

    /**
     * @param session context handle, not <code>null</code>
     */
    public final void setGame(GameContext session)
    {
        context = session;
    }

    /**
     * Records release time and height once, after the first half second.
     */
    public final void recordRelease()
    {
        // One-shot: setting holdStart to a non-negative value blocks further calls until reset.
        // The first half second after reset is ignored.
        if ((holdStart < 0.0f) && (elapsed > 0.5)) {
            holdStart = elapsed;

            // The descent rate is the negated Y component of velocity.
            descentRate = -velocity.getY();

            if (recorder == null) {
                ensureRecorder();
            }

            recorder.showDescentRate(descentRate, context);
            InputState.getInstance().notifyRelease();
        }
    }

    /**
     * Advances the training clock; completes the target five seconds after release.
     */
    @Override
    public final void update()
    {
        updateState();

        // The time step is added after updateState, so updateState sees the previous elapsed
        // value. Example: a release at 2.0 starts the next try once elapsed exceeds 7.0.
        elapsed += timeStep;
        if ((holdStart >= 0.0f) &&
            (elapsed > (holdStart + 5.0f))) {
            context.resetHelicopter();
        }
    }

    /**
     * @param parent window for dialog frame, not <code>null</code>
     * @param session state information
     */
    @Override
    public final void configure(Frame parent, GameContext session)
    {
        // The simulation stays paused while the modal dialog blocks, and resumes once setVisible
        // returns.
        SimulationControl.getInstance().pause();

        // create the dialog on first use
        if (settingsDialog == null) {
            // Created once with the four tables and reused on later calls.
            settingsDialog = new ArConfigDialog(parent, session, heightTable,
                                                rateTable, speedTable, angleTable);
        }

        settingsDialog.updateLabels();
        settingsDialog.setVisible(true);

        SimulationControl.getInstance().resume();

        // Read after the modal dialog has closed, so it reflects the button that closed it.
        wasActive = settingsDialog.isActive();

        collectiveByProgram = false;
        cyclicRollByProgram = false;
        cyclicNickByProgram = false;
        rudderByProgram = false;
        baseHeight = settingsDialog.arPanel.getHeightValue();
        invertedFlight = settingsDialog.arPanel.isInverted();
        headingOffset = settingsDialog.arPanel.getView();
        gainExponent = 3;
        threshold = settingsDialog.arPanel.getTime();
        speedLimit = settingsDialog.arPanel.getSpeed();

        if ((target != null) && (target instanceof net.ZaldeVel.scene.objects.TargetObject)) {
            ((net.ZaldeVel.scene.objects.TargetObject)target).refresh();
        }

        updateDesiredHeight();
        updateHeading();
        updateGains();

        // On accept, flight training input is activated and the time the dialog was open is left
        // out of the simulation clock. Otherwise the mode is set inactive, since wasActive is false
        // in that branch.
        if (wasActive) {
            wasActive = false;
            InputState.getInstance().activate(InputState.AR);

            TaskScheduler.getInstance().reset();
        } else {
            InputState.getInstance().setActive(InputState.AR, wasActive);
        }

        // The scene may be absent; the camera is refreshed only if it exists.
        if (session.getScene() != null) {
            session.getCamera().update();
        }
    }

    /**
     * @return 4 while the threshold time has not elapsed, 0 afterwards
     */
    public final int getStatus()
    {
        // Example: with threshold 1.5, 4 is returned while elapsed < 1.5.
        if (elapsed < threshold) {
            return 4;
        }

        return 0;
    }

    /**
     * @return chosen speed
     */
    public final float getSpeedLimit()
    {
        return speedLimit;
    }

    /**
     * @return threshold time before evaluation
     */
    public final float getThreshold()
    {
        return threshold;
    }

    /**
     * Resets the training state.
     */
    public final void reset()
    {
        elapsed = 0.0f;
        // -1 marks that no release has happened yet. Before the first reset the field is 0, so
        // recordRelease does nothing and update completes the target once elapsed exceeds 5.
        holdStart = -1.0f;
        descentRate = 0.0f;

        ensureRecorder();
    }
}
