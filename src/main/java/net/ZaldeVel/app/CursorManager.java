/*
 * Periodic task that hides the mouse cursor after a stretch of inactivity and, when screen-saver
 * suppression is configured, nudges the real mouse with an AWT Robot. Each update bumps idleTicks,
 * and resetIdle zeroes it and shows the cursor again. Visibility changes go through
 * setCursorState, which swaps the engine cursor between a null cursor, the wait cursor and a
 * transparent one. setGame must be called before updates start, because hiding reads the game's
 * input manager and main menu.
 */
package net.ZaldeVel.app;

import com.jme3.asset.plugins.FileLocator;
import com.jme3.cursors.plugins.JmeCursor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;

import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.nifty.CursorFactory;
import net.ZaldeVel.nifty.NiftyScreenController;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.config.ViewSettings;

public final class CursorManager extends PeriodicTask {
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);
    private JmeCursor waitCursor;
    private JmeCursor transparentCursor;
    private boolean cursorActive;
    /**
     * Idle ticks allowed before the cursor is hidden, and the longer limit used while the main
     * menu list is open.
     */
    private int idleLimit = 5;
    private int menuIdleLimit = 15;
    private int idleTicks = 0;
    private Robot                               robot = null;
    private static CursorManager                instance = null;
    /**
     * While true, update never hides the cursor.
     */
    private boolean suppressed = false;
    private MainApplication game;
    /**
     * True only while update moves the mouse with the robot; isCentering reports it.
     */
    private boolean centering = false;
    
    public final void setGame(MainApplication game) {
        this.game = game;
    }

    public static CursorManager getInstance() {
        if (instance == null) {
            instance = new CursorManager();
        }

        return instance;
    }

    private CursorManager() {
        super(100000000L * 10L);
        this.idleTicks = 0;
        this.cursorActive = false;
        this.robot = null;
        // The robot is built only when screen-saver deactivation is enabled. A failure leaves it
        // null, which turns the nudging off.
        if (ViewSettings.getInstance().isDeactivateScreenSaver()) {
            try {
                this.robot = new Robot();
            } catch (Exception e) {
                System.out.println("Can't build robot");
                this.robot = null;
            }
        }

        this.transparentCursor = null;

        try {
            this.transparentCursor = (new CursorFactory()).createCursor();
        } catch (Exception e) {
        }

        this.waitCursor = null;

        // The asset root is registered only for this load, then removed and the cache cleared. A
        // missing file leaves waitCursor null, so the wait state then sets a null cursor.
        try {
            Paths.getAssetManager().registerLocator(Paths.getAssetRoot(), FileLocator.class);
            this.waitCursor = (JmeCursor) Paths.getAssetManager().loadAsset("waitcursor.ico");
        } catch (Exception e) {
            System.out.println("Can't find wait cursor");
            this.waitCursor = null;
        }

        try {
            Paths.getAssetManager().unregisterLocator(Paths.getAssetRoot(), FileLocator.class);
            Paths.getAssetManager().clearCache();
        } catch (Exception e) {
        }
    }

    public final void register() {
        TaskScheduler.getInstance().add(this);
    }

    /** Stops the idle checks at program end. */
    public final void shutdown() {
        TaskScheduler.getInstance().remove(this);
    }

    @Override
    public final void update(long time) {
        // idleTicks counts updates since the last resetIdle, so the robot nudge below first fires
        // after 500 idle updates and then every 500 after that.
        ++this.idleTicks;
        // Nudge the mouse now and then so the screen saver stays off
        if (this.idleTicks % 500 == 0 && this.robot != null) {
            try {
                this.centering = true;
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                int centerX = (int) (screenSize.getWidth() / 2.0D);
                int centerY = (int) (screenSize.getHeight() / 2.0D);
                // Moving one pixel right and back leaves the pointer at the screen centre; on a
                // 1920x1080 screen it goes to (961, 540) and then (960, 540).
                this.robot.mouseMove(centerX + 1, centerY);
                this.robot.mouseMove(centerX, centerY);
            } catch (Exception e) {
                ;
            }
        }

        // Cleared right after the nudge, so isCentering is false outside that block.
        this.centering = false;

        if (ViewSettings.getInstance().isHideMouse()) {
            if (!this.suppressed) {
                // Only a visible cursor is hidden. The counter keeps growing after that, so the
                // cursor stays hidden until resetIdle or setSuppressed shows it.
                if (this.cursorActive) {
                    GameContext context = this.game.getGame();
                    boolean menuActive = false;
                    if (context.getMainMenu() != null) {
                        menuActive = context.getMainMenu().getMenuList().isOpen();
                    }

                    if (menuActive) {
                        // With the menu open, the limit is 15 ticks and the menu closes along with
                        // the cursor. Otherwise the cursor hides on the sixth idle tick, when
                        // idleTicks first exceeds 5.
                        if (this.idleTicks > this.menuIdleLimit) {
                            NiftyScreenController.getInstance().closeMenu();
                            this.setCursorState(false, false, false);
                        }
                    } else if (this.idleTicks > this.idleLimit) {
                        this.setCursorState(false, false, false);
                    }
                }
            }
        }
    }

    /**
     * active shows the wait cursor if wait is set, otherwise a null cursor. Inactive sets
     * transparentCursor. Nothing is done when the state is unchanged, unless wait or force is set.
     */
    private void setCursorState(boolean active, boolean wait, boolean force) {
        if (this.cursorActive != active || wait || force) {
            this.cursorActive = active;
            if (active) {
                if (wait) {
                    this.game.getGame().getInputManager().setMouseCursor(this.waitCursor);
                } else {
                    this.game.getGame().getInputManager().setMouseCursor(null);
                }
            } else {
                this.game.getGame().getInputManager().setMouseCursor(this.transparentCursor);
            }

        }
    }

    /**
     * busyCursor holds AWT cursor type 3, which is Cursor.WAIT_CURSOR. Passing busy=false
     * keeps the current visibility but forces the wait cursor off.
     */
    public final void applyCursor(boolean busy, Component component) {
        if (busy) {
            this.setCursorState(true, true, false);
            if (component != null) {
                component.setCursor(this.busyCursor);
            }

        } else {
            this.setCursorState(this.cursorActive, false, true);
            if (component != null) {
                component.setCursor(this.defaultCursor);
            }

        }
    }

    public final void resetIdle() {
        this.idleTicks = 0;
        if (!this.cursorActive) {
            this.setCursorState(true, false, true);
        }

    }

    public final boolean isCentering() {
        return this.centering;
    }

    public final void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        // Whatever the new value, the cursor is made visible and the idle count restarts.
        this.setCursorState(true, false, false);
        this.idleTicks = 0;
    }
}
