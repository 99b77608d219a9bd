/*
 * Shows an undecorated start-up window with a background image, a progress bar and overlay labels,
 * and during construction reads a token and a numeric seed from a bundled resource. buildUi loads
 * the image, restores the token bytes, derives the seed, places components at absolute positions
 * and shows the window; a token starting with an underscore also runs verifyLicense, which queries
 * a remote service and ends the process unless the reply carries the current day of the month.
 * Callers drive the bar through advance or setProgress, each of which repaints at once. Static
 * getters share the token and resource paths with other classes.
 */
package net.ZaldeVel.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.util.FileCopier;

public final class SplashWindow extends JWindow 
{
    private JLabel         backgroundLabel = new JLabel();
    private JLabel         versionLabel    = new JLabel();
    private JLabel         linkLabel       = new JLabel();
    private JLabel         titleLabel      = new JLabel();
    private ImageIcon      icon;
    private JProgressBar   progressBar     = new JProgressBar();
    /**
     * Static and shared by every caller; it keeps its initial value until a SplashWindow has been
     * built.
     */
    private static String  token           = "";
    /**
     * Replaced during buildUi by the value derived from the token bytes.
     */
    private int            seed            = 29;
    
    public SplashWindow()
    {
        buildUi();
    }

    /**
     * Adds a delta to the current value; JProgressBar clamps it to the range, whose maximum
     * buildUi sets to 100.
     */
    public final void advance(int progress)
    {
        progressBar.setValue(progressBar.getValue() + progress);
        // Paints in the calling thread right away instead of queueing a repaint.
        update(getGraphics());
    }

    public final void setProgress(int progress)
    {
        progressBar.setValue(progress);
        update(getGraphics());
    }

    private void buildUi()
    {
        setPreferredSize(new Dimension(480, 514));
         
        URL imageURL = MainApplication.class.getResource(getImagePath());
        BufferedImage image;
        
        // An IOException is rethrown as NullPointerException, so the constructor fails rather than
        // showing an empty window.
        try {image = ImageIO.read(imageURL);}
        catch (IOException e) {throw new NullPointerException();}

        try
        {
            InputStream is = MainApplication.class.getResourceAsStream(getResourcePath());
            // Skips the first 321 bytes of the resource and reads the next block of up to 100
            // bytes.
            is.skip(321);
            byte[] bb = new byte[100];
            
            is.read(bb);
              
            boolean run = true;
              
            int  i = 0;
            
            // Undo the running-difference encoding up to the terminating zero byte
            bb[0] -= 13;
              
            // Each byte has the already restored byte before it subtracted, and the loop stops at
            // the first byte that becomes zero; e.g. raw bytes {20, 30, 23} give 7, then 23, then
            // 0, leaving i = 2. Without a zero among the 100 bytes the index runs past the array,
            // and the exception is rethrown below.
            while (run)
            {
                i++;
                bb[i] -= bb[i - 1];
                  
                if (bb[i] == (byte)0)
                    run = false;
            }
              
            byte[] b = new byte[i];
              
            seed = 0;

            // The seed is the sum of the token bytes as signed values.
            for (int j = 0; j < i ; j++)
            {
                b[j] = bb[j];
                seed += b[j];
            }  
              
            // E.g. a sum of 300 gives (300 + 766) % 500 = 66; a sum below -766 yields a negative
            // remainder, since Java keeps the dividend's sign.
            seed += 766;
            seed %= 500;
              
            // Built with the platform default charset.
            token = new String(b);
              
            // The remote check runs only for tokens whose first character is an underscore.
            if (b[0] == '_')
                verifyLicense();
        }
        catch (Exception e) {throw new NullPointerException();}
        
        if (imageURL != null)
        {
            icon = new ImageIcon(image);

            try
            {
                backgroundLabel.setIcon(icon);
                // With a null layout every component needs explicit bounds: the 21-pixel bar sits
                // directly below the 494-pixel-high image.
                getContentPane().setLayout(null);
                getContentPane().add(backgroundLabel);
                getContentPane().add(progressBar);

                progressBar.setBounds(0, 494, 480, 21);
                backgroundLabel.setBounds(0, 0, 480, 494);

                versionLabel.setFont(new java.awt.Font("Tahoma", 1, 9));               
                    versionLabel.setText("Version 5.0.1405");
                    versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                versionLabel.setBackground(Color.WHITE);
                versionLabel.setBounds(300, 101, 180, 10);

                linkLabel.setFont(new java.awt.Font("Tahoma", 1, 9));               
                    linkLabel.setText("http://www.rotorsim.example");
                    linkLabel.setHorizontalAlignment(SwingConstants.LEFT);
                linkLabel.setBackground(Color.WHITE);
                linkLabel.setBounds(0, 101, 180, 10);

                titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));               
                    titleLabel.setText(getTitleText());
                    titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
                titleLabel.setForeground(Color.WHITE);
                titleLabel.setBounds(10, 141, 460, 20);                

                getContentPane().add(linkLabel);
                getContentPane().add(versionLabel);
                // Z-order index 0 paints on top, so both labels are drawn over the background
                // image; linkLabel, moved last, ends up topmost.
                getContentPane().setComponentZOrder(versionLabel, 0);
                getContentPane().setComponentZOrder(linkLabel, 0);
                    
                pack();
                setVisible(true);
            }
            catch(Exception e) {e.printStackTrace();}

            // Centring after pack() uses the final window size.
            setLocationRelativeTo(null);
            progressBar.setMaximum(100);
            // Goes through setReady, so the visibility change is queued on the event thread.
            this.setReady(true);
        }
        else throw new NullPointerException();
    }

    public final JProgressBar getProgressBar()
    {
        return progressBar;
    }

    /**
     * Wraps the request in a VisibilityTask and queues it with invokeLater.
     */
    public final void setReady(boolean visible)
    {
        SwingUtilities.invokeLater(new VisibilityTask(this, visible));
    }
    
    public static String getToken()
    {
        return token;
    }

    public final int getSeed()
    {
        return seed;
    }
    
    /**
     * Splash image path, kept scrambled in the class file.
     */
    public static String getImagePath()
    {
        // Builds the path with a chain of single-character replacements; each acts on the previous
        // result, so their order matters.
        String b   = "Xtqlathtcrzon.qng";
        b          = b.replace("q", "p");
        b          = b.replace("X", "/");
        b          = b.replace("t", "s");
        b          = b.replace("o", "e");
        return b.replace("z", "e");
    }
    
    /**
     * Path of the resource the token is read from, kept scrambled in the class file.
     */
    public static String getResourcePath()
    {
        // Same replacement chain technique as getImagePath, applied in order.
        String b   = "XutvlsXo.rloxy";
        b          = b.replace("x", "s");
        b          = b.replace("o", "a");
        b          = b.replace("X", "/");
        b          = b.replace("v", "i");
        b          = b.replace("r", "c");
        return b.replace("y", "s");
    }
    
    /**
     * Title text, kept scrambled in the class file.
     */
    public static String getTitleText()
    {
        // Same replacement chain technique; the result is shown on the splash and in the about
        // dialog.
        String b   = "xAmryVAptfrn";
        b          = b.replace("x", "D");
        b          = b.replace("A", "e");
        b          = b.replace("r", "o");
        b          = b.replace("p", "r");
        b          = b.replace("t", "s");
        b          = b.replace("y", "-");
        return b.replace("f", "i");
    }

    /**
     * Checks the token with the license server and exits the program
     * unless the reply confirms it for the current day.
     */
    private static boolean verifyLicense()
    {
        // The first request fetches a value used as a parameter of the second; any failure, a
        // reply without the expected prefix, or a day that differs from today's day of the month
        // ends the process with status 0.
        int  day    = 0;
        URL myIP;
        
        URLConnection mySoft;
        BufferedReader in, in1;
        String  ip = "";

        ExitWatchdog watchdog = null;
        
        try
        {
          // Obtain ip
          
          myIP  = new URL("http://version.rotorsim.example/myip.php");
          mySoft = myIP.openConnection();
          in = new BufferedReader(new InputStreamReader(mySoft.getInputStream()));
          ip = in.readLine();
        
          // Activate exit watchdog
                  
          watchdog = new ExitWatchdog();
          // From here the second request and all checks must finish within the watchdog's
          // one-second sleep, or it exits the program.
          watchdog.start();
    
          // substring(1) drops the leading underscore that triggered this check; both parameters
          // pass through FileCopier.encode.
          URL  myURL = new URL("http://version.rotorsim.example/license.php?command=" + FileCopier.encode(token.substring(1)) + "&url=" + FileCopier.encode(ip));
          
          URLConnection mySoft1 = myURL.openConnection();
          in1 = new BufferedReader(new InputStreamReader(mySoft1.getInputStream()));
          ip = in1.readLine();
        }
        catch (Exception e)
        {
            System.exit(0);
        }
        
        if (!ip.startsWith("helixOk"))
            System.exit(0);
        
        // Keeps the text after the last colon; e.g. a reply ending in ":17" yields "17", which
        // trim and parseInt turn into 17.
        ip = ip.substring(ip.lastIndexOf(":") + 1);

        try {day = Integer.parseInt(ip.trim());} catch (Exception e) {System.exit(0);}
        
        if (day != Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            System.exit(0);
        
        // Marking the watchdog alive keeps it from exiting when its sleep ends.
        if (watchdog != null)
            watchdog.alive = true;
            
        return true;
    }
}
