package net.ZaldeVel.hud;

import net.ZaldeVel.config.SettingsStore;

/**
 * Knows which of the views of the helicopter on screen is in use: 0 centre, 1 low, 2 lower.
 * It is the game's view screen: switching the view has the camera use it; the view is saved on quit.
 */
public final class ViewIndicator {

    private static ViewIndicator instance;

    private int currentView;

    private boolean overlayVisible;

    private ViewIndicator() {
    }

    public static synchronized ViewIndicator getInstance() {
        if (instance == null) {
            instance = new ViewIndicator();
        }
        return instance;
    }

    public int getCurrentView() {
        return currentView;
    }

    /** Switches to the view and has the camera use it. */
    public void setView(int view) {
        currentView = view;
        SettingsStore.getInstance().setView(view);
    }

    /** Has the camera use the current view again. */
    public void refresh() {
        SettingsStore.getInstance().setView(currentView);
    }

    /** The flow statistics overlay is drawn over the view; it is shown by FlowStatsPanel itself. */
    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
    }
}
