import net.ZaldeVel.session.MultiplayerSession;

/**
 * Registered by SERVER after a successful start; also runs on System.exit.
 */
final class ShutdownHook extends Thread {
    @Override
    public final void run() {

        // stop a still running server when the JVM exits
        if( MultiplayerSession.getInstance().isServerRunning() && !MultiplayerSession.getInstance().isShuttingDown() )
        {
            System.out.println("Stopping server ...");
            MultiplayerSession.getInstance().stopServer(null);
        }

    }
}
