package net.ZaldeVel.session;

import java.util.StringTokenizer;

/**
 * Describes a session parsed from a comma separated line.
 **/
public final class SessionSpec
{
   private String sessionName;

   private String airport;

   private String address;
   private int pilots;

   private ConnectionMode protocol;
   private int port;

   /** password string **/
   private String password;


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

         this.sessionName = tokens[2].trim();
         this.airport = tokens[3].trim();
         this.pilots = Integer.parseInt (tokens[4]);
         this.address = tokens[0].trim();
         this.port = Integer.parseInt(tokens[1]);

         this.protocol = ConnectionModes.fromId (Integer.parseInt(tokens[5]));

         if (tokenCount == 7)
         {
            this.password = tokens[6].trim();
         }
         else
         {
            this.password = "";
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
    * Returns the name of the session.
    **/
   public final String getSessionName()
   {
      return sessionName;
   }


   /**
    * Returns the airport of the session.
    **/
   public final String getAirport()
   {
      return airport;
   }


   /**
    * Returns the address of the host.
    **/
   public final String getAddress()
   {
      // Returns the first token of the line.
      return address;
   }


   /**
    * Returns the port of this session.
    **/
   public final int getPort()
   {
      // Returns the second token, parsed as an int.
      return port;
   }


   /**
    * Returns the protocol of this session.
    **/
   public final ConnectionMode getProtocol()
   {
      // Returns the mode built from the sixth token.
      return protocol;
   }


   /**
    * Returns the number of pilots in this session.
    **/
   public final int getPilots()
   {
      // Returns the fifth token, parsed as an int.
      return pilots;
   }


   /**
    * Returns the name of the protocol of this session.
    **/
   public final String getProtocolName()
   {
      return ConnectionModes.toLabel(protocol);        
   }


   /**
    * Returns true if this session has a password.
    **/
   public final boolean hasPassword()
   {
      // A whitespace-only seventh token is trimmed to "" and so counts as no password.
      if (password.equals(""))
      {
         return false;        
      }
      return true;
   }


   /**
    * Returns the password of this session.
    **/
   public final String getPassword()
   {
      return password;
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
