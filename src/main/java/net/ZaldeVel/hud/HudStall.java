package net.ZaldeVel.hud;

import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.sky.Helicopter;

/**
 * The stall meter (View menu "Show stall meter"): how far the main rotor's blades are stalled,
 * the rotor speed relative to its nominal speed, and how much of the tail rotor's authority is
 * used.
 */
public final class HudStall extends HudMeter<StallHud> {

    private static HudStall instance;

    private HudStall() {
        super(0L, "HudStallVisible");
    }

    public static synchronized HudStall getInstance() {
        if (instance == null) {
            instance = new HudStall();
        }
        return instance;
    }

    @Override
    protected StallHud build() {
        return new StallHud(app, this);
    }

    @Override
    protected void refresh(StallHud element, Helicopter target) {
        if (target == null) {
            element.setLevels(0f, 0f, 0f);
            return;
        }
        ObjectModel model = target.getModel();
        element.setLevels(model.getStallRate(), model.getRelativeRotorSpeed(), model.getTailSaturation());
    }

    @Override
    protected void check(ViewMenu menu, boolean shown) {
        menu.setShowStallMeter(shown);
    }
}
