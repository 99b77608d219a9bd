/*
 * Keeps the newest remote status update offered to it, judged by its time, from one of three
 * sources, and copies it on request into a RemoteStatus supplied by the caller. All three offer
 * methods share one latestTime, so an update from any source must be strictly newer than the last
 * one accepted from any source. Accepting an update sets pending and copyLatestInto clears it.
 * Every method is synchronized on the holder, so offers from one thread and copies from another do
 * not interleave. The flag chosen at construction decides whether copyLatestInto reads the
 * messages or the stored RemoteStatus; copying before anything was stored from that source
 * dereferences null, so callers check hasPending first.
 */
package net.ZaldeVel.session;

import Messages.RemoteStatus;
import Messages.RemoteStatusMessage;
import Messages.RemoteStatusMessage21;
import net.ZaldeVel.app.GameContext;

/**
 * holds the latest received remote status.
 * The data is taken either from RemoteStatus objects or from the messages
 * RemoteStatusMessage21 and the older RemoteStatusMessage.
 * 
 * @see RemoteStatus
 * @see RemoteStatusMessage21
 * @see RemoteStatusMessage
 **/
public final class LatestStatusHolder
{
   /**
    * Starts at -1 so the first update with a time above it, e.g. 0, is accepted.
    */
   private float latestTime = -1.0f;
   private RemoteStatus remoteStatus = null;
   private RemoteStatusMessage statusMessage = null;
   private RemoteStatusMessage21 statusMessage21 = null;

   /** whether the data comes from the messages instead of a RemoteStatus **/
   private boolean useMessageSource = false;

   /**
    * Set by any accepted offer; cleared only by copyLatestInto.
    */
   private boolean pending;


   /**
    * Only the source flag is kept; it selects what copyLatestInto reads.
    */
   public LatestStatusHolder (boolean bUseMessageSource, short nId, GameContext owner)
   {
      this.useMessageSource = bUseMessageSource;
   }

   /**
    * check if message is a newer one. If yes then save it.
    **/
   public final synchronized void offerRemoteStatus (RemoteStatus status)
   {
      float tim = status.time;

      // Strictly greater: an update with the same time as the latest one, e.g. 5.0 after 5.0, is
      // ignored, as is any older one.
      if (tim > this.latestTime)
      {
         this.remoteStatus = status;
         this.latestTime = tim;
         pending = true;
      }
   }

   /**
    * check if message is a newer one. If yes then save it.
    **/
   public final synchronized void offerStatusMessage (RemoteStatusMessage message)
   {
      float tim = message.time;

      if (tim > this.latestTime)
      {
         this.statusMessage = message;
         this.latestTime = tim;
         pending = true;
      }
   }

   /**
    * check if message is a newer one. If yes then save it.
    **/
   public final synchronized void offerStatusMessage21 (RemoteStatusMessage21 message)
   {
      float tim = message.time;

      if (tim > this.latestTime)
      {
         this.statusMessage21 = message;
         this.latestTime = tim;
         pending = true;
      }
   }

   /**
    * indicates if exists an update stored.
    **/
   public final synchronized boolean hasPending()
   {
      return pending;
   }

   /**
    * copies the latest data to the given RemoteStatus.
    **/
   public final synchronized void copyLatestInto (RemoteStatus outputDestination)
   {
      if (useMessageSource)
      {
         // Once any RemoteStatusMessage21 has been stored it is always preferred, even if a newer
         // old-format message arrived afterwards.
         if (statusMessage21 != null)
         {
            // new message
            outputDestination.playerID = statusMessage21.playerID;

            outputDestination.rot00 = statusMessage21.rot00;
            outputDestination.rot01 = statusMessage21.rot01;
            outputDestination.rot02 = statusMessage21.rot02;
            outputDestination.rot10 = statusMessage21.rot10;
            outputDestination.rot11 = statusMessage21.rot11;
            outputDestination.rot12 = statusMessage21.rot12;
            outputDestination.rot20 = statusMessage21.rot20;
            outputDestination.rot21 = statusMessage21.rot21;
            outputDestination.rot22 = statusMessage21.rot22;

            outputDestination.posX = statusMessage21.posX;
            outputDestination.posY = statusMessage21.posY;
            outputDestination.posZ = statusMessage21.posZ;

            outputDestination.velX = statusMessage21.velX;
            outputDestination.velY = statusMessage21.velY;
            outputDestination.velZ = statusMessage21.velZ;

            outputDestination.efX = statusMessage21.efX;
            outputDestination.efY = statusMessage21.efY;
            outputDestination.efZ = statusMessage21.efZ;

            outputDestination.pitch = statusMessage21.pitch;
            outputDestination.nick = statusMessage21.nick;
            outputDestination.roll = statusMessage21.roll;
            outputDestination.yaw = statusMessage21.yaw;
            outputDestination.relativeOmegaRotor = statusMessage21.relativeOmegaRotor;
            outputDestination.relativeOmegaRotorAxis = statusMessage21.relativeOmegaRotorAxis;
            outputDestination.stallRateForSound = statusMessage21.stallRateForSound;
            outputDestination.stallRateForDisplay = statusMessage21.stallRateForDisplay;
            outputDestination.tailSaturationForSound = statusMessage21.tailSaturationForSound;
            outputDestination.tailSaturationForDisplay = statusMessage21.tailSaturationForDisplay;
            outputDestination.isCrashing = statusMessage21.isCrashing;
            outputDestination.time = statusMessage21.time;
         }
         else
         {
            // old message
            outputDestination.playerID = statusMessage.playerID;

            // Old-format branch: reached only when no RemoteStatusMessage21 has been stored.
            outputDestination.rot00 = statusMessage.rot00;
            outputDestination.rot01 = statusMessage.rot01;
            outputDestination.rot02 = statusMessage.rot02;
            outputDestination.rot10 = statusMessage.rot10;
            outputDestination.rot11 = statusMessage.rot11;
            outputDestination.rot12 = statusMessage.rot12;
            outputDestination.rot20 = statusMessage.rot20;
            outputDestination.rot21 = statusMessage.rot21;
            outputDestination.rot22 = statusMessage.rot22;

            outputDestination.posX = statusMessage.posX;
            outputDestination.posY = statusMessage.posY;
            outputDestination.posZ = statusMessage.posZ;

            outputDestination.velX = statusMessage.velX;
            outputDestination.velY = statusMessage.velY;
            outputDestination.velZ = statusMessage.velZ;

            outputDestination.pitch = statusMessage.pitch;
            outputDestination.nick = statusMessage.nick;
            outputDestination.roll = statusMessage.roll;
            outputDestination.yaw = statusMessage.yaw;
            outputDestination.relativeOmegaRotor = statusMessage.relativeOmegaRotor;
            outputDestination.relativeOmegaRotorAxis = statusMessage.relativeOmegaRotorAxis;
            // The old format has one stallRate, which feeds the sound value; the three values it
            // lacks become 0, and efX to efZ are not written, so the destination keeps its
            // previous values for them.
            outputDestination.stallRateForSound = statusMessage.stallRate;
            outputDestination.stallRateForDisplay = 0;
            outputDestination.tailSaturationForSound = 0;
            outputDestination.tailSaturationForDisplay = 0;
            outputDestination.isCrashing = statusMessage.isCrashing;
            outputDestination.time = statusMessage.time;
         }
      }
      else
      {
         // Fields are copied one by one, so the caller's object is filled in and never replaced by
         // the stored one.
         outputDestination.playerID = remoteStatus.playerID;

         outputDestination.rot00 = remoteStatus.rot00;
         outputDestination.rot01 = remoteStatus.rot01;
         outputDestination.rot02 = remoteStatus.rot02;
         outputDestination.rot10 = remoteStatus.rot10;
         outputDestination.rot11 = remoteStatus.rot11;
         outputDestination.rot12 = remoteStatus.rot12;
         outputDestination.rot20 = remoteStatus.rot20;
         outputDestination.rot21 = remoteStatus.rot21;
         outputDestination.rot22 = remoteStatus.rot22;

         outputDestination.posX = remoteStatus.posX;
         outputDestination.posY = remoteStatus.posY;
         outputDestination.posZ = remoteStatus.posZ;

         outputDestination.velX = remoteStatus.velX;
         outputDestination.velY = remoteStatus.velY;
         outputDestination.velZ = remoteStatus.velZ;

         outputDestination.efX = remoteStatus.efX;
         outputDestination.efY = remoteStatus.efY;
         outputDestination.efZ = remoteStatus.efZ;

         outputDestination.pitch = remoteStatus.pitch;
         outputDestination.nick = remoteStatus.nick;
         outputDestination.roll = remoteStatus.roll;
         outputDestination.yaw = remoteStatus.yaw;
         outputDestination.relativeOmegaRotor = remoteStatus.relativeOmegaRotor;
         outputDestination.relativeOmegaRotorAxis = remoteStatus.relativeOmegaRotorAxis;
         outputDestination.stallRateForSound = remoteStatus.stallRateForSound;
         outputDestination.stallRateForDisplay = remoteStatus.stallRateForDisplay;
         outputDestination.tailSaturationForSound = remoteStatus.tailSaturationForSound;
         outputDestination.tailSaturationForDisplay = remoteStatus.tailSaturationForDisplay;
         outputDestination.isCrashing = remoteStatus.isCrashing;
         outputDestination.time = remoteStatus.time;
      }

      // The stored data is kept, so a second copy without a new offer yields the same values, only
      // with pending now false.
      pending = false;
   }
}
