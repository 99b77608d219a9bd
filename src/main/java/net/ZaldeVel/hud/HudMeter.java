package net.ZaldeVel.hud;

import java.util.Vector;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.game.OverlayManager;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.sky.Helicopter;

/**
 * A HUD display switched on and off in the View menu. Its place is kept here as ratios of the free
 * screen space (left value x, right value y), which MainApplication saves on quit. While shown it
 * is run by TaskScheduler: on the render thread it builds its element the first time, feeds it the
 * values of the helicopter the player flies, and once hidden drops the element again.
 */
public abstract class HudMeter<E extends HudElement> extends PeriodicTask implements HudPosition {

    protected MainApplication app;

    private float posX;

    private float posY;

    private boolean visible;

    /** Set to build the element anew at the next run, with the place and size it has by then. */
    private boolean rebuild;

    private final String visibleKey;

    private final Vector<ViewMenu> menus = new Vector<ViewMenu>();

    private E element;

    private long lastTime;

    /**
     * @param period the time between two refreshes, in nanoseconds
     * @param visibleKey the preference that tells whether the display was shown at the last quit,
     *            or null when the application shows it itself
     */
    protected HudMeter(long period, String visibleKey) {
        super(period);
        this.visibleKey = visibleKey;
    }

    /** Takes the saved place and shows the display again if it was shown at the last quit. */
    public final void init(MainApplication app, float posX, float posY) {
        this.app = app;
        this.posX = posX;
        this.posY = posY;
        if (visibleKey != null && app.getPreferences().getBoolean(visibleKey, false)) {
            show();
        }
    }

    public final float getPosX() {
        return posX;
    }

    public final float getPosY() {
        return posY;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void show() {
        visible = true;
        for (ViewMenu menu : menus) {
            check(menu, true);
        }
        TaskScheduler.getInstance().add(this);
    }

    public final void hide() {
        visible = false;
        for (ViewMenu menu : menus) {
            check(menu, false);
        }
    }

    /**
     * The menu's entry for this display is ticked once the menus are built, and whenever the
     * display is shown or hidden.
     */
    public final void addListener(final ViewMenu menu) {
        menus.add(menu);
        app.getGame().enqueue(new Runnable() {
            public void run() {
                check(menu, visible);
            }
        });
    }

    /** Moves the display to the given place and shows it, built anew. */
    protected final void place(float x, float y) {
        posX = x;
        posY = y;
        rebuild = true;
        show();
    }

    @Override
    public final void setLeftValue(float val) {
        posX = val;
    }

    @Override
    public final void setRightValue(float val) {
        posY = val;
    }

    @Override
    public final float getLeftValue() {
        return posX;
    }

    @Override
    public final float getRightValue() {
        return posY;
    }

    @Override
    public final void update(long time) {
        if (element != null && (!visible || rebuild)) {
            element.getNode().removeFromParent();
            DragManager.getInstance().unregister(element);
            element = null;
        }
        rebuild = false;
        if (!visible) {
            TaskScheduler.getInstance().remove(this);
            return;
        }
        GameContext game = OverlayManager.getInstance().getGame();
        if (element == null) {
            element = build();
            game.getHudNode().attachChild(element.getNode());
            lastTime = time;
        }
        element.update(time - lastTime, time);
        lastTime = time;
        refresh(element, game.getPlayerHelicopter());
    }

    /** The element, built on the render thread with this object as its place. */
    protected abstract E build();

    /** Shows the values of the helicopter, which is null when the player flies none. */
    protected abstract void refresh(E element, Helicopter target);

    /** Ticks or unticks this display's entry of the View menu. */
    protected abstract void check(ViewMenu menu, boolean shown);
}
