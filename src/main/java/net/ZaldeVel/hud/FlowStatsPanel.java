package net.ZaldeVel.hud;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.TargetListener;
import net.ZaldeVel.app.TargetManager;
import net.ZaldeVel.physics.aircraft.AircraftState;
import net.ZaldeVel.physics.rotor.RotorState;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;

import org.openmali.vecmath2.Vector3f;

/**
 * HUD panel showing flow statistics of the current target. It is updated
 * periodically and follows target changes via TargetListener.
 */
public final class FlowStatsPanel extends PeriodicTask implements TargetListener {
    private GameContext host;

    private BitmapFont    font;
    private BitmapText [] lines;
    private Geometry background = null;
    private Node statsNode      = null;

    /**
     * set by interface TargetListener
     */
    private Helicopter target = null;

    /**
     * helper object to avoid new() every tick
     */
    private Vector3f velocity = new Vector3f();

    /**
     * helper array needed every tick (to process strings)
     */
    private int [] digits = new int[2];

    /**
     * Number of lines.
     */
    private int lineCount = 12;


    /**
     * Ctor. Call setShown(true) to "activate".
     * @param parent the game context used for assets and rendering
     */
    public FlowStatsPanel(GameContext parent) {
        super(250000000L);

        host = parent;

        // register for target change events
        TargetManager.getInstance().addListener(this);
    }


    /*----------------------------------------------------*/
    /* common operation methods for convenient inspection */
    /*----------------------------------------------------*/

    /**
     * Toggles visible rendering. If toggled off, the visualization will
     * remove itself from the queue of active PeriodicTasks.
     * @param isVisible boolean switch for performing render enqueing/dequeing
     */
    public final void setShown(boolean isVisible) {
        if (statsNode != null && !isVisible) {
            // detach statsNode from scene, enqueue removal request on host
            host.removeRenderItem(new RenderItem(statsNode, host.getHudNode()));
            // unregister task
            TaskScheduler.getInstance().remove(this);
            statsNode = null;
        }

        if (!isVisible || statsNode != null) {
            return;
        }

        // the visible panel doesn't exist yet and needs to be included
        // into the scene

        font = FontManager.getInstance().getDefaultFont();

        // set up a re-usable darkened background as a visibility aid
        Material darkenMaterial = new Material(host.getAssetManager(),
                                               "Common/MatDefs/Misc/Unshaded.j3md");
        darkenMaterial.setColor("Color", new ColorRGBA(0, 0, 0, 0.5f));
        darkenMaterial.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

        lines = new BitmapText[lineCount];

        for (int i = 0; i < lineCount; ++i) {
            lines[i] = new BitmapText(font, false);
            lines[i].setSize(font.getPreferredSize());
            lines[i].setLocalTranslation(
                0f, (lineCount - i) * lines[i].getHeight(), 0.f);
        }

        // constant description names on even lines, values on odd lines
        lines[ 0].setText(" Pitch (degree)");
        lines[ 1].setText("");
        lines[ 2].setText(" U/min");
        lines[ 3].setText("     Z");
        lines[ 4].setText(" Climb Speed (m/s)");
        lines[ 5].setText("");
        lines[ 6].setText(" Local Flow Speed (m/s)");
        lines[ 7].setText("");
        lines[ 8].setText(" Thrust (N)");
        lines[ 9].setText("");

        lines[10].setText(" Vortex Ring State");
        lines[11].setText("");

        statsNode = new Node();
        for (int i = 0; i < lineCount; ++i) {
            statsNode.attachChild(lines[i]);
        }

        background = new Geometry("StatsDarken", new Quad(
            (int) (lines[6].getLineWidth() * 1.1f),
            lineCount * lines[0].getLineHeight()));
        background.setMaterial(darkenMaterial);
        background.setLocalTranslation(0, 0, -1);
        statsNode.attachChild(background);

        statsNode.setLocalTranslation(
            0, 5 * lines[0].getLineHeight(), -1);

        // let scene graph enqueue display item
        host.addRenderItem(new RenderItem(statsNode, host.getHudNode()));

        // register for updates using TaskScheduler
        TaskScheduler.getInstance().add(this);

        // make sure the panel reflects the current target!
        onTargetChanged(TargetManager.getInstance().getTarget());
    }


    /*------------------------------------------------------*/
    /* implementation of TargetListener interface functions */
    /*------------------------------------------------------*/

    /**
     * Implements interface TargetListener.
     */
    @Override
    public final void onTargetChanged(Helicopter newTarget) {
        try {
            target = newTarget;
        } catch (Exception e) {
            target = null;
        }
    }


    /*--------*/
    /* update */
    /*--------*/

    /**
     * Updates the displayed values.
     */
    @Override
    public final void update(long absoluteTime_Ns) {
        if (target != null) {
            AircraftState aircraftState = target.getModel();

            boolean neg = splitDigits(aircraftState.getPitch());
            if (neg) {
                lines[1].setText("-" + digits[0] + "." + digits[1]);
            } else {
                lines[1].setText(" " + digits[0] + "." + digits[1]);
            }

            // rounded to tens
            lines[3].setText(" " + 10 * (Math.round(0.1f * aircraftState.getRpm())));

            neg = splitDigits(aircraftState.getThrust());
            if (neg) {
                lines[9].setText("-" + digits[0]);
            } else {
                lines[9].setText(" " + digits[0]);
            }

            RotorState rotState = target.getModel();

            target.getModel().getVelocity(velocity);

            neg = splitDigits(velocity.getY());
            if (neg) {
                lines[5].setText("-" + digits[0] + "." + digits[1] + " m/s");
            } else {
                lines[5].setText(" " + digits[0] + "." + digits[1] + " m/s");
            }

            neg = splitDigits(rotState.getLocalFlow().getY());
            if (neg) {
                lines[7].setText("-" + digits[0] + "." + digits[1] + " m/s");
            } else {
                lines[7].setText(" " + digits[0] + "." + digits[1] + " m/s");
            }

            int vrsPercent = rotState.getVortexRingState();
            lines[11].setText(" " + vrsPercent + " %");

        } else {
            // without a target the values go, the descriptions stay
            for (int i = 1; i < lineCount; i += 2) {
                lines[i].setText("");
            }
        }
    }


    /**
     * Helper method for splitting a float value into the number section
     * (array element 0 receives the integer part) and the first decimal
     * (array component 1 with what follows directly behind the decimal point)
     * of its absolute value.
     * @param absSrc value to split
     * @return boolean determining whether the original number was negative
     */
    private boolean splitDigits(float absSrc) {
        boolean neg = (absSrc < 0.f);
        if (neg) {
            absSrc = -absSrc;
        }
        digits[0] = (int) Math.floor(absSrc);
        float diff = 10 * (absSrc - digits[0]);
        digits[1] = (int) Math.floor(diff);
        return neg;
    }

}
