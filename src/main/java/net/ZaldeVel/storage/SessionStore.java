/*
 * Keeps one console-server session's settings through a single instance created on first use:
 * storeSettings writes every value and saves, and the getters read them back, giving empty text,
 * port 0 or false when nothing is stored.
 */
package net.ZaldeVel.storage;

import net.ZaldeVel.config.SettingsReader;
import net.ZaldeVel.platform.Paths;

/**
 * The session settings of the console server, kept in ServerSession.xml in the settings folder so
 * the next start can offer them again.
 */
public final class SessionStore extends SettingsReader {

    private static SessionStore instance;

    SessionStore() {
        super(Paths.getSettingsDir() + "ServerSession.xml");
    }

    public static SessionStore getInstance() {
        if (instance == null) instance = new SessionStore();
        return instance;
    }

    public boolean hasStoredSession() {
        // Only SessionName is checked; storeSettings writes it together with every other key.
        return root.getChild("SessionName") != null;
    }

    public void storeSettings(String sessionName, String serverInfo, int port, String airportName,
            String airportPath, boolean internet, String password) {
        setValue("SessionName", sessionName);
        setValue("ServerInfo", serverInfo);
        setValue("Port", Integer.toString(port));
        // The airport's name and path are kept under the ServerName and ServerPath keys, which
        // getAirportName and getAirportPath read back.
        setValue("ServerName", airportName);
        setValue("ServerPath", airportPath);
        setBoolean("Internet", internet);
        setValue("Password", password);
        // Written to the file at once, so callers need no separate save.
        save();
    }

    public boolean isInternet() {
        return getBoolean("Internet", false);
    }

    public String getSessionName() {
        return getString("SessionName", true, "");
    }

    public String getServerInfo() {
        return getString("ServerInfo", true, "");
    }

    public int getPort() {
        // 0 when no port has been stored.
        return getInt("Port", true, 0);
    }

    public String getAirportName() {
        return getString("ServerName", true, "");
    }

    public String getAirportPath() {
        return getString("ServerPath", true, "");
    }

    public String getPassword() {
        return getString("Password", true, "");
    }
}
