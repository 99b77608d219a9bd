package net.ZaldeVel.ui2;

/**
 * Runnable that shows or hides a splash window when run.
 *
 * @see SplashWindow
 */
final class VisibilityTask implements Runnable {
    private SplashWindow window;
    private final boolean visible;
    
    /**
     * Constructor.
     * @param window SplashWindow to turn visible or invisible.
     * @param visible true to turn the splash visible, or false to turn it invisible.
     */
    VisibilityTask( final SplashWindow window, final boolean visible ) {
        this.window = window;
        this.visible = visible;
    }

    /**
     * Apply the visibility change.
     */
    public final void run() {
        // The flag is fixed at construction, so each task always applies the same visibility
        // whenever it runs.
        this.window.setVisible( this.visible );
    }
    
}
