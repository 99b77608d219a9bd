package net.ZaldeVel.stats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.update.ServerAddress;

/**
 * The program's news, read once from the download server's news.php. Each line of it is one
 * item, newest first: "year-month-day;details address;text", where the address may be empty and
 * the text may hold ';'. An unreachable server leaves the news empty.
 */
public final class NewsFeed {

    private static NewsFeed instance;

    private final Vector<NewsItem> items = new Vector<NewsItem>();

    private NewsFeed() {
        try {
            URL url = new URL(ServerAddress.get("http://www.sim-downloads.example/") + "news.php");
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] fields = line.split(";", 3);
                    if (fields.length < 3) {
                        continue;
                    }
                    String[] date = fields[0].trim().split("-");
                    NewsItem item = new NewsItem();
                    item.year = Integer.parseInt(date[0]);
                    item.month = Integer.parseInt(date[1]);
                    item.day = Integer.parseInt(date[2]);
                    item.url = fields[1].trim();
                    item.text = fields[2].trim();
                    items.add(item);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            System.out.println("News not available: " + e);
        }
    }

    /** The news of this run; the first call reads them. */
    public static synchronized NewsFeed getInstance(GameContext context) {
        if (instance == null) {
            instance = new NewsFeed();
        }
        return instance;
    }

    public Vector<NewsItem> getItems() {
        return items;
    }

    /** Whether there are news to show. */
    public boolean isAvailable() {
        return !items.isEmpty();
    }
}
