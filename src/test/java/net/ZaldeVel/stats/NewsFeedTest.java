/*
 * Serves a news file from a temporary folder through a local DownloadServer on a free port, points
 * helix.downloadServer at it, and checks how NewsFeed parses the items. Each line holds a date, an
 * address and a text separated by semicolons. The test covers a blank line, a one-digit month, an
 * empty address and a text that contains a semicolon. The server is stopped and the property
 * cleared in finally, even when an assertion fails.
 */
package net.ZaldeVel.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DownloadServer;

public class NewsFeedTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 20000)
    public void newsAreReadFromTheDownloadServer() throws IOException {
        File server = folder.newFolder("server");
        // The blank second line gives no item, so two items are expected.
        Files.write(new File(server, "news.php").toPath(), ("2014-05-01;http://www.simulator.example/v51;Version 5.1; with fixes\n"
                + "\n"
                + "2014-4-20;;Forum moved\n").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port; getAddress gives the value the feed is pointed
        // at.
        DownloadServer standIn = new DownloadServer(server, 0);
        System.setProperty("helix.downloadServer", standIn.getAddress());
        try {
            // The feed is obtained only after the property is set.
            NewsFeed news = NewsFeed.getInstance(null);

            assertTrue(news.isAvailable());
            Vector<NewsItem> items = news.getItems();
            assertEquals(2, items.size());
            assertEquals(2014, items.get(0).year);
            assertEquals(5, items.get(0).month);
            assertEquals(1, items.get(0).day);
            assertEquals("http://www.simulator.example/v51", items.get(0).url);
            // Only the first two semicolons split the line; everything after them is the text.
            assertEquals("the text may hold ';'", "Version 5.1; with fixes", items.get(0).text);
            assertEquals("an item without details has an empty address", "", items.get(1).url);
            assertEquals(20, items.get(1).day);
        } finally {
            standIn.stop();
            System.clearProperty("helix.downloadServer");
        }
    }
}
