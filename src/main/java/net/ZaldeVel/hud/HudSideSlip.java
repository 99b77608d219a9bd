package net.ZaldeVel.hud;

import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.sky.Helicopter;

import org.openmali.vecmath2.Vector3f;

/**
 * The side slip meter (View menu "Show side slip meter"), used in funnel training: the marker
 * stands in the middle while the helicopter moves straight sideways through the air, and moves
 * off to one side as its way turns forward or backward.
 */
public final class HudSideSlip extends HudMeter<SideSlipBar> {

    private static HudSideSlip instance;

    private HudSideSlip() {
        super(0L, "HudSideSlipVisible");
    }

    public static synchronized HudSideSlip getInstance() {
        if (instance == null) {
            instance = new HudSideSlip();
        }
        return instance;
    }

    /** Brings the meter back to its place above the slip meter at its normal size and shows it. */
    public static void reset() {
        instance.app.getHudSideSlipSizeSetting().setValue(1.0f);
        instance.place(0.5f, 0.2f);
    }

    @Override
    protected SideSlipBar build() {
        return new SideSlipBar(app, this);
    }

    @Override
    protected void refresh(SideSlipBar element, Helicopter target) {
        if (target == null) {
            element.setDirection(0f, 0f);
            return;
        }
        // motion to the right and forward, as in HudSlip
        Vector3f flow = target.getModel().getLocalFlow();
        element.setDirection(flow.getX(), -flow.getZ());
    }

    @Override
    protected void check(ViewMenu menu, boolean shown) {
        menu.setShowSideMeter(shown);
    }
}
