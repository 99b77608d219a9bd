/*
 * Stand-in for the utils.BrowserLaunch helper, which no registry serves: opens a web address
 * in the desktop's browser, through java.awt.Desktop or else xdg-open.
 */
package utils;

import java.awt.Desktop;
import java.net.URI;

public final class BrowserLaunch {

    private BrowserLaunch() {
    }

    public static void openURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                new ProcessBuilder("xdg-open", url).start();
            }
        } catch (Exception e) {
            System.err.println("Cannot open " + url + ": " + e);
        }
    }
}
