package net.ZaldeVel.hud;

import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.sky.Helicopter;

import org.openmali.vecmath2.Vector3f;

/**
 * The slip meter (View menu "Show slip meter"): the angle between the nose and the helicopter's
 * way through the air. The marker stands in the middle while the helicopter flies straight
 * forward or backward and moves to the side it slips to.
 */
public final class HudSlip extends HudMeter<SlipBar> {

    private static HudSlip instance;

    private HudSlip() {
        super(0L, "HudSlipVisible");
    }

    public static synchronized HudSlip getInstance() {
        if (instance == null) {
            instance = new HudSlip();
        }
        return instance;
    }

    /** Brings the meter back to the bottom middle of the screen at its normal size and shows it. */
    public static void reset() {
        instance.app.getHudSlipSizeSetting().setValue(1.0f);
        instance.place(0.5f, 0.0f);
    }

    @Override
    protected SlipBar build() {
        return new SlipBar(app, this);
    }

    @Override
    protected void refresh(SlipBar element, Helicopter target) {
        if (target == null) {
            element.updateBar(0f, 0f);
            return;
        }
        // The air flows past against the motion: a flow to the left (+x) is a motion to the right,
        // a flow to the back (-z) a motion forward.
        Vector3f flow = target.getModel().getLocalFlow();
        element.updateBar(flow.getX(), -flow.getZ());
    }

    @Override
    protected void check(ViewMenu menu, boolean shown) {
        menu.setShowSlipMeter(shown);
    }
}
