/*
 * Launches the program with a copied data folder and preferences naming an airport, a helicopter
 * and a font size, then polls until the render thread reports a player helicopter. It then checks
 * that the stored choices took effect, that applying a look and feel by index does not leave Motif
 * set, and that the game timer advances, before stopping the game.
 */
package net.ZaldeVel.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.UIManager;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.sky.Helicopter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The whole program started as HELIX starts it, in a window (the tests run on a display, Xvfb in
 * CI), with a data folder holding the shipped content and a stored airport and helicopter.
 */
public class StartupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 180000)
    public void startLoadsTheStoredAirportAndHelicopterAndRendersFrames() throws Exception {
        // A fresh data copy per run, so the program reads only the preferences written below.
        final File data = folder.newFolder("data");
        copy(new File("data").toPath(), data.toPath());
        new File(data, "settings").mkdirs();
        try (FileWriter out = new FileWriter(new File(data, "settings/Preferences.xml"))) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Settings>\n"
                    + "  <Language>en</Language>\n  <Country>US</Country>\n"
                    + "  <Airport>SkyBox/Dietersdorf/Dietersdorf</Airport>\n  <AirportName>SkyBox</AirportName>\n"
                    + "  <SceneObject>" + data.getPath() + "/helicopter/3D/Logo 600/Logo 600.xml</SceneObject>\n"
                    + "  <FontSizeIndex>1</FontSizeIndex>\n"
                    + "</Settings>\n");
        }
        // The program takes its data folder from this property, with a trailing separator, so it
        // must be set before launch.
        System.setProperty("helix.data", data.getPath() + File.separator);

        MainApplication.launch();

        GameContext game = null;
        Helicopter helicopter = null;
        while (helicopter == null) {
            Thread.sleep(500);
            // The game is fetched once the instance exists; the helicopter is then asked for on
            // the render thread every 500 ms until it is non-null.
            if (game == null && MainApplication.getInstance() != null) {
                game = MainApplication.getInstance().getGame();
            }
            if (game != null) {
                // A final copy for the anonymous class, since game itself is reassigned in the
                // loop.
                final GameContext started = game;
                helicopter = game.enqueue(new Callable<Helicopter>() {
                    public Helicopter call() {
                        return started.getPlayerHelicopter();
                    }
                }).get();
            }
        }
        assertEquals("Logo 600.xml", helicopter.getFileName());
        assertEquals("SkyBox/Dietersdorf/Dietersdorf", game.getCurrentAirport().getKey());
        assertNotNull(game.getSkyBox());
        final GameContext started = game;
        assertEquals("the menus are built with the stored font size (M)", "HeliX16.fnt",
                game.enqueue(() -> started.getNifty().getCurrentScreen().findElementById("textmenu0")
                        .getElementType().getAttributes().get("font")).get());
        // Options > Look and feel: the last entry (GTK+ here, after Metal and Nimbus) applies no
        // look and feel that the menu leaves out
        game.helpMenu.applyLookAndFeel(UIManager.getInstalledLookAndFeels().length - 2);
        assertFalse(Localization.getInstance().getLookAndFeelName().endsWith("MotifLookAndFeel"));
        // The timer must strictly advance over one second; stop is reached only when every
        // assertion has passed.
        long frames = game.getTimer().getTime();
        Thread.sleep(1000);
        assertTrue("frames go on", game.getTimer().getTime() > frames);
        game.stop();
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }
}
