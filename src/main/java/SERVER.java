/*
 * Runs the server from a console. After a license check, settings come either from a stored
 * session, chosen by the heliX.useServerFile system property or a Y/N prompt, or from
 * promptSettings reading stdin into the shared static fields. main then builds an Airport, opens a
 * timestamped log file, and passes these values to the MultiplayerSession singleton's startServer.
 * A loop then reads one-letter commands until Q or end of input, and W writes the current fields
 * back to SessionStore. All state lives in static fields, so the settings branch must finish
 * before the start call reads them.
 */
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import net.ZaldeVel.storage.SessionStore;
import net.ZaldeVel.menu.LicenseVerifier;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.session.ConnectionMode;
import net.ZaldeVel.sky.Airport;

/**
 * Console front end: gets settings from stdin or the stored session, starts the server through
 * MultiplayerSession, then runs a command loop until Q.
 */
public class SERVER {

    /**
     * Every prompt loop shares this field; when readLine throws, the previous answer stays here
     * and is tested again.
     */
    private static String input = "";
    private static String sessionName = "";
    private static boolean internet;
    private static boolean keepPrompting;
    private static String airportPath;
    private static String airportName;
    private static String password;
    /**
     * Stays empty when settings are prompted, and is replaced by the session's value once the
     * server starts, so W stores that value.
     */
    private static String serverInfo = "";
	/**
	 * Starts at 0 and keeps its last value when parsing fails, so the port loop only ends after a
	 * number above 1024 is parsed.
	 */
	private static int port;
    private static boolean useStoredData = false;
    /**
     * Stays null when the file cannot be created; startServer receives it either way, and Q
     * flushes and closes it only when it is not null.
     */
    private static FileWriter logWriter;



    /**
     * Asks for network type, session name, port and password in that order, repeating each
     * question until the answer is accepted.
     */
    private static void promptSettings( BufferedReader reader )
    {
        keepPrompting = true;
        while( keepPrompting )
        {
            System.out.print("Internet (I) or local net (L)? >> ");
            try {
                input = reader.readLine();
            } catch (Exception ex) { }
            // Only the first letter counts, case-insensitively, so "Internet" and "i" both select
            // internet; any other answer asks again.
            if( input.toLowerCase().startsWith("i") )
            {
                internet = true;
                keepPrompting = false;
            }
            if( input.toLowerCase().startsWith("l") )
            {
                internet = false;
                keepPrompting = false;
            }
        }

        keepPrompting = true;
        while( keepPrompting )
        {
            System.out.print("Session Name? >> ");
            try
            {
                input = reader.readLine();
            }
            catch (Exception ex)
            { }

            // Names shorter than 3 characters, such as "ab", make the prompt repeat.
            if( input.length() >= 3 )
            {
                sessionName = input;
                keepPrompting = false;

            }
        }


        keepPrompting = true;
        while( keepPrompting )
        {
            System.out.print("Port? >> ");
            // The assignment to input happens before parseInt, so for "abc" input is set, parsing
            // fails, and port keeps its earlier value.
            try { port = Integer.parseInt(input = reader.readLine()); } catch (Exception ex) { }
            // the input has ended: no port can come
            if( input == null ) System.exit(-1);
            // only non-privileged ports are accepted
            if( port > 1024 ) keepPrompting = false;
        }

        System.out.println("Password? >> ");
        // Reset first so the password stays empty if readLine throws.
        password = "";
        try
        {
            input = reader.readLine();
            // passwords shorter than 3 characters mean "no password"
            if( input.length() < 3 ) input = "";
            password = input;
        }
        catch (Exception ex)
        { }

        // Prompted settings always use this fixed airport; other airports come only from a stored
        // session.
        airportPath = "SkyBox/Dietersdorf/Dietersdorf";
        airportName = "SkyBox";

    }


	public static void main(String[] args) {

        MultiplayerSession.getInstance().initialize();

        // The property alone selects the stored branch below, and it also suppresses the Y/N
        // question when a stored session exists.
        if( System.getProperty("heliX.useServerFile") != null )
        {
            useStoredData = true;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

        LicenseVerifier.init();
        // A failed license check ends the process with status -1 before any prompt.
        if( !LicenseVerifier.verify(null) ) System.exit(-1);

        System.out.println();
        System.out.println();
        System.out.println();
        System.out.println("Welcome to the HELI-X Server. (C) 2009 by Alex Brandt");
        System.out.println("-----------------------------------------------------------\n");


        if( SessionStore.getInstance().hasStoredSession() )
        {
            // With the property set the loop is skipped; otherwise only answers starting with y or
            // n end it.
            keepPrompting = useStoredData ? false : true;
            while( keepPrompting )
            {
                System.out.print("Stored session data is available. Use this data? (Y/N) >> ");
                try
                {
                    input = reader.readLine();
                }
                catch (Exception ex)
                { }
                if( input.toLowerCase().startsWith("y") )
                {
                    useStoredData = true;
                    keepPrompting = false;
                }
                else if( input.toLowerCase().startsWith("n") )
                {
                    useStoredData = false;
                    keepPrompting = false;
                }
            }
        }


        if( useStoredData == false )
        {
            promptSettings( reader );
        }
        else
        {
            // Each setting is read from the store, including serverInfo, which promptSettings
            // never sets.
            internet = SessionStore.getInstance().isInternet();
            sessionName = SessionStore.getInstance().getSessionName();
            airportPath = SessionStore.getInstance().getAirportPath();
            airportName = SessionStore.getInstance().getAirportName();
            password = SessionStore.getInstance().getPassword();
            port = SessionStore.getInstance().getPort();
            serverInfo = SessionStore.getInstance().getServerInfo();
        }


        Airport serverAirport = new Airport(airportPath, airportName);


        try
        {
            // log file name: log<year>_<month>_<day>_<hour>_<minute>.log
            String logfileName = Paths.getDataPath() + "log";
            Calendar gc = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1, and the values are not zero-padded, so
            // 9:05 gives "_9_5".
            logfileName += gc.get(Calendar.YEAR) +"_"+ (gc.get(Calendar.MONTH) + 1) +"_"+gc.get(Calendar.DATE)+"_"+gc.get(Calendar.HOUR_OF_DAY)+"_"+gc.get(Calendar.MINUTE)+".log";
            System.out.println("Writing to logfile "+logfileName);
            logWriter = new FileWriter( logfileName );
        }
        catch( IOException ioe )
        {
            System.out.println("Problems creating logfile");
            // The server still starts without a log.
            logWriter = null;
        }



        System.out.println("Starting server ...");
        boolean serverStarted = MultiplayerSession.getInstance().startServer(
                null,
                sessionName,
                "",
				port,
                0,
                internet,
                ConnectionMode.TCP_UDP_CLIENT_SERVER,
                password,
                serverAirport,
                null,
                serverInfo,
                logWriter);

        if( serverStarted )
        {
            // The session's own serverInfo replaces the one passed in, so a later W stores it.
            serverInfo = MultiplayerSession.getInstance().getServerInfo();
            System.out.println("Server successfully started.");
            // The hook is registered only after a successful start.
            Runtime.getRuntime().addShutdownHook(new ShutdownHook());
        }
        else
        {
            System.out.println("Could not start server.");
        }

        keepPrompting = true;
        while( keepPrompting )
        {
            System.out.print("Your Input: [I: Print status, Q: Stop Server, W: Write current Settings] >> ");
            try
            {
                input = reader.readLine();
            }
            catch (Exception ex)
            { }
            // End of input leaves the loop without calling stopServer.
            if( input == null ) break;


            if( input.toLowerCase().startsWith("w") )
            {
                // Stores the values currently held in the static fields, whether they were
                // prompted or loaded.
                SessionStore.getInstance().storeSettings(sessionName, serverInfo, port, airportName, airportPath, internet, password);
                System.out.println("Current settings stored.");
            }
            else
            if( input.toLowerCase().startsWith("q") )
            {

                System.out.println("Stopping Server ...");
                MultiplayerSession.getInstance().stopServer(null);

                keepPrompting = false;

                try
                {
                    reader.close();
                    // Waits three seconds after stopServer before the log is flushed and the
                    // process exits; if any step here throws, the rest is skipped and the loop
                    // still ends because keepPrompting is false.
                    Thread.sleep(3000);
                    System.out.println("Good bye.");
                    if( logWriter != null ) {logWriter.flush(); logWriter.close();}
                    // System.exit runs the shutdown hook, which stops the server again only if
                    // MultiplayerSession still reports it running and not shutting down.
                    System.exit(0);
                }
                catch (Exception ex)
                { }
            }
            else
            if( input.toLowerCase().startsWith("i") )
            {
                MultiplayerSession.getInstance().printStatus();
            }
        }

	}


}
