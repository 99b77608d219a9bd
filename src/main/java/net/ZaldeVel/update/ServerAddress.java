package net.ZaldeVel.update;

/**
 * The address of the server that serves the download listings, item descriptions and archives,
 * the news, and the registration: the system property helix.downloadServer when it is set (for
 * example "http://127.0.0.1:8080/", ending in '/'), else the program's own address given.
 */
public final class ServerAddress {

    private ServerAddress() {
    }

    public static String get(String address) {
        return System.getProperty("helix.downloadServer", address);
    }
}
