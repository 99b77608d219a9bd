import net.ZaldeVel.session.AppState;

/**
 * Registered by SERVER after a successful start; also runs on System.exit.
 */
final class ShutdownHook extends Thread {
    @Override
    public final void run() {

        // stop a still running server when the JVM exits
        if( AppState.getInstance().isServerRunning() && !AppState.getInstance().isShuttingDown() )
        {
            System.out.println("Stopping server ...");
            AppState.getInstance().stopServer(null);
        }

    }
}
