package net.ZaldeVel.hud;

import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;

/**
 * The stick display (View menu "Show sticks"): where the pilot holds the two sticks, yaw and
 * collective on the left, roll and nick on the right unless sticks.xml says otherwise.
 */
public final class HudSticks extends HudMeter<StickDisplay> {

    private static HudSticks instance;

    /** Set when sticks.xml has changed, so that the display reads it again. */
    private boolean reload;

    private HudSticks() {
        super(0L, "HudSticksVisible");
    }

    public static synchronized HudSticks getInstance() {
        if (instance == null) {
            instance = new HudSticks();
        }
        return instance;
    }

    /** Tells the display that sticks.xml has changed. */
    public static void reset() {
        getInstance().reload = true;
    }

    /**
     * Brings the display up to date on the render thread at once, even while the simulation
     * stands still.
     */
    public static void update() {
        final HudSticks sticks = getInstance();
        sticks.app.getGame().enqueue(new Runnable() {
            @Override
            public void run() {
                sticks.update(TaskScheduler.getInstance().getTime());
            }
        });
    }

    @Override
    protected StickDisplay build() {
        reload = false;
        return new StickDisplay(app, this);
    }

    @Override
    protected void refresh(StickDisplay element, Helicopter target) {
        if (reload) {
            reload = false;
            element.reloadConfig();
        }
        if (target == null) {
            element.setAxisValues(0, 0, 0, 0);
            return;
        }
        // -1..1 as percent: the display moves a marker 0.4 px per percent
        ObjectModel model = target.getModel();
        element.setAxisValues(Math.round(100.0f * model.getInput(InputChannel.YAW)),
                Math.round(100.0f * model.getInput(InputChannel.COLLECTIVE)),
                Math.round(100.0f * model.getInput(InputChannel.ROLL)),
                Math.round(100.0f * model.getInput(InputChannel.NICK)));
    }

    @Override
    protected void check(ViewMenu menu, boolean shown) {
        menu.setShowSticks(shown);
    }
}
