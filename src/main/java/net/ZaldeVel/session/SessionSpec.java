package net.ZaldeVel.session;

import java.util.StringTokenizer;

/**
 * Describes a session parsed from a comma separated line.
 **/
public final class SessionSpec
{
   private String hostName;

   private String sessionName;

   private String sessionId;
   private int playerName;

   private ConnectionMode port;
   private int protocol;

   /** extra info string **/
   private String extraInfo;


   /**
    * Constructs a new SessionSpec object from the given String.
    *
    * @param data comma separated values, six or seven of them
    **/
   public SessionSpec (String data)
   {
      try
      {
         int tokenCount = 0;
         String[] tokens = new String [7];
         // StringTokenizer skips empty tokens, so "a,,b" counts as two tokens. Later values then
         // shift into earlier slots.
         StringTokenizer tokenizer = new StringTokenizer(data, ",");

         // build a list of settings
         while (tokenCount < 7 && tokenizer.hasMoreTokens())
         {
            tokens[tokenCount++] = (tokenizer.nextToken().trim());
         }

         // Fewer than six tokens is an error. The bare exception leaves the constructor unchecked
         // through rethrow.
         if (tokenCount < 6)
         {
            throw new Exception ();
         }

         this.hostName = tokens[2].trim();
         this.sessionName = tokens[3].trim();
         this.playerName = Integer.parseInt (tokens[4]);
         this.sessionId = tokens[0].trim();
         this.protocol = Integer.parseInt(tokens[1]);

         this.port = ConnectionModes.fromId (Integer.parseInt(tokens[5]));

         if (tokenCount == 7)
         {
            this.extraInfo = tokens[6].trim();
         }
         else
         {
            this.extraInfo = "";
         }
      }
      catch (Throwable e)
      {
         // Every failure, including a NumberFormatException from a non-numeric token, propagates
         // as the original throwable.
         throw SessionSpec.<RuntimeException>rethrow(e);
      }
   }


   /**
    * Returns the host name.
    **/
   public final String getHostName()
   {
      return hostName;
   }


   /**
    * Returns the name of the session.
    **/
   public final String getSessionName()
   {
      return sessionName;
   }


   /**
    * Returns the user name of the player.
    **/
   public final String getPlayerName()
   {
      // Returns the first token of the line.
      return sessionId;
   }


   /**
    * Returns the Id of the session
    **/
   public final int getSessionId()
   {
      // Returns the second token, parsed as an int.
      return protocol;
   }


   /**
    * Returns the protocol of this session.
    **/
   public final ConnectionMode getProtocol()
   {
      // Returns the mode built from the sixth token.
      return port;
   }


   /**
    * Returns the port of this session.
    **/
   public final int getPort()
   {
      // Returns the fifth token, parsed as an int.
      return playerName;
   }


   /**
    * Returns the name of the protocol of this session.
    **/
   public final String getProtocolName()
   {
      return ConnectionModes.toLabel(port);        
   }


   /**
    * Returns true if this session has some extra information.
    **/
   public final boolean hasExtraInfo()
   {
      // A whitespace-only seventh token is trimmed to "" and so counts as no extra info.
      if (extraInfo.equals(""))
      {
         return false;        
      }
      return true;
   }


   /**
    * Returns the extra info of this session.
    **/
   public final String getExtraInfo()
   {
      return extraInfo;
   }


   /**
    * rethrows the given throwable unchanged, also a checked one
    **/
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T
   {
      throw (T) thrown;
   }
}
