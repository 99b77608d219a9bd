/*
 * Fetches a semicolon-separated list of item paths from a server script chosen by category, and
 * stores each path as a RemoteModel in entries. The constructor loads the list at once. Any
 * network or parse error leaves the list empty or partly filled, with no error shown.
 */
package net.ZaldeVel.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public final class DirectoryListing 
{
	/**
	 * Holds only the RemoteModel objects added by loadEntries, and is package-visible for direct
	 * reading.
	 */
	Vector entries;
	int category;
	
    public DirectoryListing(int itsCategory)
    {
        category = itsCategory;
        entries = new Vector();
        loadEntries(category);
    }

    private void loadEntries(int category)
    {
    	try
    	{
        {
    	    // Category 0, and any value outside 1 to 4, keeps the models script.
    	    String fileName = ServerAddress.get("http://www.sim-downloads.example/") + "dir_models5.php";
    	    if (category == 1)
    	    	fileName = ServerAddress.get("http://www.sim-downloads.example/") + "dir_airports5.php";
    	    if (category == 2)
    	    	fileName = ServerAddress.get("http://www.sim-downloads.example/") + "dir_scenes.php";
    	    if (category == 3)
    	    	fileName = ServerAddress.get("http://www.sim-downloads.example/") + "dir_utils.php";
    	    if (category == 4)
    	    	fileName = ServerAddress.get("http://www.sim-downloads.example/") + "dir_flights.php";
   		    URL url = new URL(fileName);
   		    InputStreamReader inStream = new InputStreamReader(url.openStream());
            BufferedReader buf = new BufferedReader(inStream);
            try
            {
                // Only the first line is read. An empty response gives null, and StringTokenizer
                // then throws NullPointerException, which the outer catch swallows.
                String line = buf.readLine();
                StringTokenizer st = new StringTokenizer(line, ";");
                while (st.hasMoreTokens())
                {
                    String token = st.nextToken();
                    // Tokens of one character, such as a stray letter, are skipped. The length is
                    // checked before trimming, so " x" still passes.
                    if (token != null && token.length() > 1)
                    {
                        RemoteModel rm = new RemoteModel();
                        rm.url = token.trim();
                        // each item is listed by its path in the category's folder, e.g. "Scale/Logo"
                        rm.name = rm.url;
                        // Keeps the text after the last slash, so "Scale/Logo" becomes "Logo". A
                        // token without a slash gives -1 + 1 = 0 and is kept whole.
                        rm.fileName = rm.url.substring(rm.url.lastIndexOf('/')+1);
                        entries.add(rm);
                    }
                }                        
            }
            finally
            {
                // The finally block closes the readers even when tokenizing throws.
                buf.close();
                inStream.close();
            }
        }
        
    	} catch (Exception e) 
    	{
    		// an unavailable listing leaves the entries empty
    	}
    }
}
