/*
 * Runs the download windows and their workers against a local DownloadServer. The server serves a
 * temporary "server" folder, and helix.data points at a temporary "data" folder; both are renewed
 * before each test and cleared after it. Each test writes listings, item descriptions and zip
 * archives on the server side, and installed items under Paths.getHelicopterDir(). UpdateThread
 * and DownloadThread are started with run() instead of start(), so they finish on the test thread
 * before the checks. The tests cover listing parsing, table rows, replacing an installed item,
 * refusing unusable archives, keeping ticked flags and merging airports.
 */
package net.ZaldeVel.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.menu.NameFilterList;
import net.ZaldeVel.platform.Paths;
import standin.DownloadServer;

/**
 * The download windows against the stand-in download server: the listing, the rows with remote
 * and local versions, and an update unpacked into the data folder.
 */
public class DownloadWindowTest {

    /**
     * The rule creates a fresh root folder before each test and deletes it afterward, so no file
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File server;

    private DownloadServer standIn;

    @Before
    public void startStandIn() throws IOException {
        server = folder.newFolder("server");
        System.setProperty("helix.data", folder.newFolder("data").getPath());
        standIn = new DownloadServer(server, 0);
        System.setProperty("helix.downloadServer", standIn.getAddress());
    }

    /**
     * Both properties are cleared so that later test classes start without them.
     */
    @After
    public void stopStandIn() {
        standIn.stop();
        System.clearProperty("helix.downloadServer");
        System.clearProperty("helix.data");
    }

    /**
     * Parent folders are created first, because Files.write does not create them.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A minimal item description. For example, version("2014-2-3") gives
     * "<Helicopter><Version>2014-2-3</Version></Helicopter>".
     */
    private static String version(String version) {
        return "<Helicopter><Version>" + version + "</Version></Helicopter>";
    }

    /** An archive on the stand-in with the given entry names and contents, in pairs. */
    private void zip(String path, String... entries) throws IOException {
        File file = new File(server, path);
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come in name/content pairs. For example, ("a/x.xml", "<...>", "a/r.txt",
            // "rotor") makes two entries, and an odd count throws at entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /** The download window of a category, as the Options menu builds it (not shown). */
    private static DownloadWindow window(int category) {
        // Category 0 is the one whose listing the tests place as dir_models5.php.
        return new DownloadWindow(null, new GameContext(null), category, new NameFilterList(Paths.getAircraftFilterFile()), true, true);
    }

    @Test(timeout = 20000)
    public void listingNamesEachItemByItsPath() throws IOException {
        write(new File(server, "dir_models5.php"), "Raptor;Scale/Logo\n");

        // The constructor already fetches and parses the listing, since the checks follow
        // directly.
        DirectoryListing listing = new DirectoryListing(0);

        assertEquals(2, listing.entries.size());
        // The full path is kept as the name, while fileName is only its last segment: "Scale/Logo"
        // gives "Logo".
        RemoteModel scale = (RemoteModel) listing.entries.get(1);
        assertEquals("Scale/Logo", scale.name);
        assertEquals("Logo", scale.fileName);
    }

    @Test(timeout = 20000)
    public void windowListsServerItemsWithRemoteAndLocalVersions() throws Exception {
        write(new File(server, "dir_models5.php"), "Raptor;Scale/Logo\n");
        write(new File(server, "models5/Raptor/Raptor.xml"), version("2014-2-3"));
        write(new File(server, "models5/Scale/Logo/Logo.xml"), version("2014-1-1"));
        // Installed Raptor is older than the served 2014-2-3. "Old" exists only locally.
        write(new File(Paths.getHelicopterDir(), "Raptor/Raptor.xml"), version("2013-1-1"));
        write(new File(Paths.getHelicopterDir(), "Old/Old.xml"), version("2010-1-1"));

        DownloadWindow window = window(0);

        new UpdateThread(window).run();

        JTable table = window.table;
        // There are two server items plus the one installed item the server lacks. Column 0 is the
        // selection, 1 the name, 2 the remote version and 3 the local version.
        assertEquals(3, table.getRowCount());
        assertEquals("Raptor", table.getValueAt(0, 1));
        assertEquals("2014-2-3", table.getValueAt(0, 2));
        assertEquals("2013-1-1", table.getValueAt(0, 3));
        assertEquals("an older installed item is preselected", Boolean.TRUE, table.getValueAt(0, 0));
        assertEquals("Scale/Logo", table.getValueAt(1, 1));
        assertEquals("2014-1-1", table.getValueAt(1, 2));
        assertEquals("a new item is preselected", Boolean.TRUE, table.getValueAt(1, 0));
        assertEquals("the item the server lacks is listed last", "helicopter/Old", table.getValueAt(2, 1));
        assertEquals("2010-1-1", table.getValueAt(2, 3));
        assertTrue(window.updateButton.isEnabled());
    }

    @Test(timeout = 20000)
    public void updateUnpacksTheItemIntoTheDataFolderAlsoWhenItsNameHasASpace() throws Exception {
        // The item name has a space. The server takes the path from between the request line's
        // first and last space, so the name arrives whole.
        write(new File(server, "dir_models5.php"), "Hover Alpha\n");
        write(new File(server, "models5/Hover Alpha/Hover Alpha.xml"), version("2014-2-3"));
        zip("models5/Hover Alpha/Hover Alpha.zip", "Hover Alpha/Hover Alpha.xml", version("2014-2-3"), "Hover Alpha/rotor.txt", "new rotor");
        write(new File(Paths.getHelicopterDir(), "Hover Alpha/Hover Alpha.xml"), version("2013-1-1"));
        // old.txt is absent from the archive, so it survives only if the update merges into the
        // old folder instead of replacing it.
        write(new File(Paths.getHelicopterDir(), "Hover Alpha/old.txt"), "old");
        DownloadWindow window = window(0);
        new UpdateThread(window).run();

        // The table rows built by the UpdateThread run are what this download works from.
        new DownloadThread(window, window).run();

        assertEquals("Download finished", window.statusLabel.getText());
        File item = new File(Paths.getHelicopterDir(), "Hover Alpha");
        assertEquals("new rotor", new String(Files.readAllBytes(new File(item, "rotor.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse("the old install is replaced", new File(item, "old.txt").exists());
        assertFalse("the backup is removed", new File(Paths.getHelicopterDir(), "Hover Alpha_back").exists());
        // The library is read again after the update, so version 2014-2-3 shows up as major 2014
        // and build 3.
        ListItem installed = (ListItem) window.game.getLibrary().getHelicopters().getItems().get(0);
        assertEquals(2014, installed.getMajor());
        assertEquals(3, installed.getBuild());
    }

    @Test(timeout = 20000)
    public void archiveReachingOutOfItsFolderIsRefusedAndTheOldItemKept() throws Exception {
        // Unpacked relative to the item folder, "../../outside.txt" would land two levels above
        // it.
        zip("models5/Raptor/Raptor.zip", "Raptor/Raptor.xml", version("2014-2-3"), "../../outside.txt", "escaped");
        write(new File(Paths.getHelicopterDir(), "Raptor/old.txt"), "old");

        // updateModel is called directly, without a listing or table, and must report failure.
        assertFalse(new ModelDownloader(window(0), 0).updateModel("Raptor", false));

        // Both the data folder and the temporary root are checked for the escaped file.
        assertFalse(new File(Paths.getDataPath(), "outside.txt").exists());
        assertFalse(new File(folder.getRoot(), "outside.txt").exists());
        // The old install must come back, and no file from the refused archive may remain.
        assertTrue("the old install is restored", new File(Paths.getHelicopterDir(), "Raptor/old.txt").exists());
        assertFalse(new File(Paths.getHelicopterDir(), "Raptor/Raptor.xml").exists());
    }

    @Test(timeout = 20000)
    public void fileTheDiskRefusesFailsTheUpdateAndKeepsTheOldItem() throws Exception {
        // a file name longer than the file system allows (255 bytes)
        zip("models5/Raptor/Raptor.zip", "Raptor/Raptor.xml", version("2014-2-3"), "Raptor/" + "r".repeat(300), "rotor");
        write(new File(Paths.getHelicopterDir(), "Raptor/old.txt"), "old");

        // The over-long entry name makes writing fail partway through the unpack, after Raptor.xml
        // may already be written.
        assertFalse(new ModelDownloader(window(0), 0).updateModel("Raptor", false));

        assertTrue("the old install is restored", new File(Paths.getHelicopterDir(), "Raptor/old.txt").exists());
    }

    @Test(timeout = 20000)
    public void flagsTickedInTheTableAreKeptWhenTheFrameIsClosed() throws Exception {
        write(new File(server, "dir_models5.php"), "Raptor\n");
        write(new File(server, "models5/Raptor/Raptor.xml"), version("2014-2-3"));
        DownloadWindow window = window(0);
        new UpdateThread(window).run();

        // Columns 4 and 5 are ticked in row 0. The assertions below expect them to end up as the
        // ignored and favorite flags once the window closes.
        window.table.setValueAt(true, 0, 4);
        window.table.setValueAt(true, 0, 5);
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));

        assertTrue(window.settings.isIgnored("Raptor"));
        assertTrue(window.settings.isFavorite("Raptor"));
    }

    /**
     * There is no timeout and no server request. The same airport lies in two folders with
     * different versions.
     */
    @Test
    public void airportInSeveralFoldersIsListedOnceWithItsResolutions() throws IOException {
        write(new File(Paths.getAirportDir(), "SkyBox/Field/Field.xml"), version("2012-1-1"));
        write(new File(Paths.getAirportDir(), "SkyBoxHD/Field/Field.xml"), version("2013-5-1"));

        // Each ItemLibrary scans the folders when it is built, so the two instances here list the
        // same items.
        ResolutionItem airport = (ResolutionItem) new ItemLibrary().getAirports().getItems().get(0);

        assertEquals(1, new ItemLibrary().getAirports().getItems().size());
        assertEquals("Field", airport.getName());
        // The newer version, 2013-5-1, wins over 2012-1-1.
        assertEquals(2013, airport.getMajor());
        assertEquals(5, airport.getMinor());
        assertFalse(airport.resolutions[0]);
        assertTrue(airport.resolutions[1]);
        assertTrue(airport.resolutions[2]);
    }
}
