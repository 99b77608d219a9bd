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
 * The program asks for names with spaces as they are (e.g. "models5/Hover Alpha/Hover Alpha.zip"),
 * so the path is everything between the request line's first and last space.
 *
 * Run: java standin.DownloadServer FOLDER [PORT], then start the simulator with
 * -Dhelix.downloadServer=http://127.0.0.1:PORT/ (the address it prints).
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class DownloadServer {

    private final ServerSocket server;

    private final File folder;

    /** The announced sessions by "address:port". */
    private final Map<String, String> sessions = new TreeMap<String, String>();

    /** Starts serving the folder on the given port; 0 takes a free one. */
    public DownloadServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    answer(client);
                } catch (IOException closed) {
                    // the caller went away, or stop() closed the socket
                }
            }
        }, "DownloadServer");
        acceptor.start();
    }

    /** The address to give as helix.downloadServer, ending in '/'. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String request = in.readLine();
        if (request == null || request.indexOf(' ') == request.lastIndexOf(' ')) {
            return;
        }
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // the headers are not needed
        }
        String target = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(' '));
        int mark = target.indexOf('?');
        String path = URLDecoder.decode((mark < 0 ? target : target.substring(0, mark)).replace("+", "%2B"), StandardCharsets.UTF_8);
        OutputStream exchange = client.getOutputStream();
        String address = client.getInetAddress().getHostAddress();
        if (path.equals("/myip.php")) {
            send(exchange, 200, (address + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/sessions/")) {
            Map<String, String> query = query(mark < 0 ? null : target.substring(mark + 1));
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
                send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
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
        send(exchange, status, status == 200 ? Files.readAllBytes(file.toPath()) : new byte[0]);
    }

    private static void send(OutputStream out, int status, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Refused") + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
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
