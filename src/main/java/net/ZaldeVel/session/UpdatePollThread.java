package net.ZaldeVel.session;

/**
 * periodically requests an update of the session states
 **/
public final class UpdatePollThread extends Thread
{
   /** whether shutdown has been requested **/
   boolean stopRequested = false;

   /**
    * Constructs a new poll thread that will update.
    **/
   public UpdatePollThread()
   {
      super ();
      this.stopRequested = false;
   }


   /**
    * The first update is sent as soon as the thread starts.
    */
   public final void run()
   {
      while (!stopRequested)
      {
         MultiplayerSession.getInstance().sendCommand("update");

         try
         {
            // wait before requesting the next update
            Thread.sleep(2000L);
         }
         catch (InterruptedException e)
         {
         }
      }
   }
}
