package net.ZaldeVel.session;

import com.captiveimagination.jgn.message.Message;

/**
 * used for communication of boolean state
 **/
public final class FlagMessage extends Message
{
   /**
    * the flag code
    **/
   public short code;
   public boolean reliable;
   public boolean ordered;


   /**
    * bFlag1 becomes reliable and bFlag2 becomes ordered, in that order.
    */
   public FlagMessage (short code, boolean bFlag1, boolean bFlag2)
   {
      this.code = code;
      this.reliable = bFlag1;
      this.ordered = bFlag2;
   }
}
