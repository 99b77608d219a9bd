package net.ZaldeVel.ui2;

/**
 * Exits the program unless alive has been set within one second.
 */
final class ExitWatchdog extends Thread
{
    protected volatile boolean alive = false;

    public final void run()
    {
        try {sleep(1000);}
        catch (InterruptedException e) {System.exit(0);}
        if (!alive)
           System.exit(0);
    }    
}
