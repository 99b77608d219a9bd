package net.ZaldeVel.ui2;

/**
 * Thread that holds a splash window and starts itself on construction.
 *
 * @see SplashWindow
 */
public final class StartupThread extends Thread {
    /** Splash window created together with this thread. */
    public SplashWindow mainWindow = new SplashWindow();

    /** Constructor spawns this thread. */
    public StartupThread() { this.start(); }
    
}
