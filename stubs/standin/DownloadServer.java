/*
 * Stand-in for the game's download server, its registration server and its multiplayer session
 * list, which no one serves for us. It answers on this machine (127.0.0.1) with the files of the
 * folder it is given, by their path, as the download windows and the news ask for them:
 *   dir_models5.php, dir_airports5.php, dir_scenes.php, dir_utils.php, dir_flights.php
 *       the listing of a category: one line of item paths separated by ';', e.g. "Raptor;Scale/Logo"
 *   models5/Raptor/Raptor.xml     an item's description (<Version>2014-2-3</Version>, and for
 *                                 airports <Resolution1024>true</Resolution1024> etc.)
 *   models5/Raptor/Raptor.zip     its archive, unpacked into the category's data folder
 *                                 (airports5, scenes, utils, flights likewise)
 *   news.php                      the news: lines "year-month-day;details address;text"
 * The session list and the own address, which the join dialog reads and a hosted internet
 * session writes, are kept in memory:
 *   myip.php                      the requester's address, on one line
 *   sessions/announce.php?port=&name=&airport=&pilots=&protocol=&password=
 *                                 lists (or updates) the requester's session on that port
 *   sessions/withdraw.php?port=   takes it off the list again
 *   sessions/sessions.php         the list: one line per session,
 *                                 "address,port,name,airport,pilots,protocol[,password]"
 * Registration (register5.php) and program downloads (*.jar) are always refused (403), so no
 * activation ever succeeds against it.
 *
 * Run: java standin.DownloadServer FOLDER [PORT], then start the simulator with
 * -Dhelix.downloadServer=http://127.0.0.1:PORT/ (the address it prints).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class DownloadServer {

    private final HttpServer server;

    private final File folder;

    /** The announced sessions by "address:port". */
    private final Map<String, String> sessions = new TreeMap<String, String>();

    /** Starts serving the folder on the given port; 0 takes a free one. */
    public DownloadServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The address to give as helix.downloadServer, ending in '/'. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        if (path.equals("/myip.php")) {
            send(exchange, (address + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/sessions/")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String key = address + ":" + query.get("port");
            synchronized (sessions) {
                if (path.equals("/sessions/announce.php")) {
                    String password = query.getOrDefault("password", "");
                    sessions.put(key, address + "," + query.get("port") + "," + query.get("name") + "," + query.get("airport")
                            + "," + query.get("pilots") + "," + query.get("protocol") + (password.isEmpty() ? "" : "," + password));
                } else if (path.equals("/sessions/withdraw.php")) {
                    sessions.remove(key);
                }
                StringBuilder list = new StringBuilder();
                for (String line : sessions.values()) {
                    list.append(line).append('\n');
                }
                send(exchange, list.toString().getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        File file = new File(folder, path).getCanonicalFile();
        int status = 200;
        if (path.endsWith("register5.php") || path.endsWith(".jar")) {
            status = 403;
        } else if (!file.getPath().startsWith(folder.getPath() + File.separator) || !file.isFile()) {
            status = 404;
        }
        if (status != 200) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        send(exchange, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        DownloadServer server = new DownloadServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + server.folder + " at " + server.getAddress());
    }
}
