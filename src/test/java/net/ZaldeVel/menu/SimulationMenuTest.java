/*
 * Starts the program once for the whole class from a copied data folder, and every test runs
 * against that one running game. Menu state left by one test, such as ticks, recent lists and the
 * current airport, carries into the next. Nifty and scene objects are read and changed only
 * through onRenderThread, which queues a call on the render thread and blocks for its result.
 * Swing dialogs are driven through invokeAndWait, and the mouse through a Robot placed relative to
 * the window. Most waits poll every 500 ms.
 */
package net.ZaldeVel.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.texture.Texture;

import de.lessvoid.nifty.controls.Button;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.PreferencesStore;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.nifty.DemoPopup;
import net.ZaldeVel.nifty.NiftyScreenController;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.ui2.SettingsImportDialog;
import net.ZaldeVel.util.ErrorDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.Display;

/**
 * The Simulation and Multiplayer menus of the whole program, started as its main class starts it in a
 * window (the tests run on a display, Xvfb in CI) with the shipped content, a second airport and
 * a stored airport and helicopter.
 */
public class SimulationMenuTest {

    /**
     * One folder for the class, holding the data copy that the running program reads until stop.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set in start once the application exposes it; every helper reaches the render thread through
     * it, so none may run before start has set it.
     */
    private static GameContext game;

    /** Whether one of the Multiplayer menu's session items (pilot information ... send scene) was enabled at start. */
    private static boolean sessionItemEnabledAtStart;

    @BeforeClass
    public static void start() throws Exception {
        // The shipped data folder, relative to the working directory, is copied so the program
        // reads and writes settings and history only in the temporary copy.
        File data = folder.newFolder("data");
        copy(new File("data").toPath(), data.toPath());
        File airport = new File(data, "airports/SkyBox/Heli-Flying-Field");
        airport.mkdirs();
        // A second airport is made by copying each Dietersdorf file and renaming it, e.g.
        // Dietersdorf.xml becomes Heli-Flying-Field.xml, which the recent-entries test opens;
        // listFiles returns null if the Dietersdorf folder is missing, and the loop then throws.
        for (File file : new File(data, "airports/SkyBox/Dietersdorf").listFiles()) {
            Files.copy(file.toPath(), new File(airport, file.getName().replace("Dietersdorf", "Heli-Flying-Field")).toPath());
        }
        new File(data, "settings").mkdirs();
        // CameraView 1 is the view that the view-menu test expects ticked; the SceneObject path is
        // absolute, built from the copy's location.
        write(new File(data, "settings/Preferences.xml"), "<Settings><Language>en</Language><Country>US</Country>"
                + "<Airport>SkyBox/Dietersdorf/Dietersdorf</Airport><AirportName>SkyBox</AirportName>"
                + "<SceneObject>" + data.getPath() + "/helicopter/3D/Logo 600/Logo 600.xml</SceneObject>"
                + "<PauseOnLostFocus>false</PauseOnLostFocus><CameraView>1</CameraView></Settings>");
        // not the first start, which asks to configure a controller
        write(new File(data, "settings/Statistics.xml"), "<Settings><StartCount>1</StartCount></Settings>");
        // Set before launch so the program takes its data from the copy; the value keeps a
        // trailing separator.
        System.setProperty("helix.data", data.getPath() + File.separator);

        MainApplication.launch();
        // Polls until the instance, its game and the player helicopter all exist; game is read
        // only once getInstance is non-null, and the helicopter is asked for on the render thread.
        while (game == null || onRenderThread(() -> game.getPlayerHelicopter()) == null) {
            Thread.sleep(500);
            if (MainApplication.getInstance() != null) {
                game = MainApplication.getInstance().getGame();
            }
        }
        // Captured once, right after the helicopter loads and before any test clicks; ids are
        // built by appending, e.g. item 10 gives menu.310, and the result is true if any one of
        // the five is enabled.
        sessionItemEnabledAtStart = onRenderThread(() -> {
            boolean enabled = false;
            for (int item : new int[] {3, 4, 6, 8, 10}) {
                enabled |= game.getNifty().findPopupByName("popupmenu.3").findElementById("menu.3" + item).isEnabled();
            }
            return enabled;
        });
        // the demo notice's OK, once its bar has run out
        while (!onRenderThread(() -> {
            // Polled until the popup is visible and its button reads exactly OK; only then is it
            // closed, on the render thread, so no test starts under it.
            Element demo = game.getNifty().findPopupByName("popupBuilderDemo");
            return demo.isVisible() && "OK".equals(demo.findNiftyControl("buttonDemoOk", Button.class).getText());
        })) {
            Thread.sleep(500);
        }
        onRenderThread(() -> {
            DemoPopup.getInstance().close();
            return null;
        });
    }

    @AfterClass
    public static void stop() {
        game.stop();
    }

    @Test(timeout = 60000)
    public void offlineTheMultiplayerSessionItemsAreDisabledFromTheStart() {
        // Only reads the value captured in start, so the order in which the tests run does not
        // affect it.
        assertFalse(sessionItemEnabledAtStart);
    }

    @Test(timeout = 60000)
    public void aSceneAtTheAirportShownLetsTheSimulationRun() throws Exception {
        String scene = Paths.getScenarioDir() + "Dietersdorf Logo 600/Dietersdorf Logo 600.xml";
        onRenderThread(() -> {
            MainApplication.getInstance().openItem(scene, "Dietersdorf Logo 600", Paths.getScenarioDir());
            return null;
        });
        assertSimulationRuns();
    }

    @Test(timeout = 60000)
    public void aColourChosenInTheColoringMenuColoursThatPartOfTheHelicopter() throws Exception {
        // Coloring (item 9 of the Simulation menu) > Body > Blue
        ColorRGBA body = onRenderThread(() -> {
            // The id names the submenu and the second argument the entry within it; the effect is
            // read back from the Body geometry's Color parameter in the same render-thread call.
            NiftyScreenController.getInstance().menuClicked("menu.0.9.0", "2");
            Geometry part = (Geometry) game.getPlayerHelicopter().getChild("Body");
            return (ColorRGBA) part.getMaterial().getParam("Color").getValue();
        });
        // ColorRGBA equality compares each component, so the menu's colour must match these values
        // exactly.
        assertEquals(new ColorRGBA(0.1f, 0.3f, 0.9f, 1f), body);
    }

    @Test(timeout = 60000)
    public void aTextureChosenInTheTexturingMenuTexturesThatPartOfTheHelicopter() throws Exception {
        // Texturing (item 10 of the Simulation menu) > Body > Carbon
        String texture = onRenderThread(() -> {
            NiftyScreenController.getInstance().menuClicked("menu.0.10.0", "1");
            Geometry part = (Geometry) game.getPlayerHelicopter().getChild("Body");
            // The texture is identified by its asset key name, a path starting at the helicopter
            // folder rather than an absolute one.
            return ((Texture) part.getMaterial().getParam("ColorMap").getValue()).getKey().getName();
        });
        assertEquals("helicopter/3D/Logo 600/Carbon.png", texture);
    }

    @Test(timeout = 60000)
    public void theViewMenuTicksTheStoredViewOfTheHelicopterOnScreen() throws Exception {
        // View > Keep helicopter on screen: Center, Low (stored), Lower
        for (int view = 0; view < 3; view++) {
            // Ids run menu.5.4image0 to menu.5.4image2; only image1, matching CameraView 1 in the
            // stored preferences, may be visible, and the id serves as the failure message.
            String id = "menu.5.4image" + view;
            assertEquals(id, view == 1, onRenderThread(() -> game.getNifty().findPopupByName("popupmenu.5.4")
                    .findElementById(id).isVisible()));
        }
    }

    @Test(timeout = 60000)
    public void theViewMenuTicksAndUnticksShowAerodynamics() throws Exception {
        // View > Show aerodynamics (item 17), clicked twice
        assertEquals("  Show aerodynamics", menuText("popupmenu.5", "textmenu.517"));
        // The original text must include its two leading spaces; then two clicks on item 17, the
        // first must tick it and the second untick it, leaving the shared menu as it began.
        for (boolean ticked : new boolean[] {true, false}) {
            assertEquals(ticked, onRenderThread(() -> {
                NiftyScreenController.getInstance().menuClicked("menu.5", "17");
                // The tick image is read in the same call as the click, so the state seen is the
                // one right after it.
                return game.getNifty().findPopupByName("popupmenu.5").findElementById("menu.5image17").isVisible();
            }));
        }
    }

    @Test(timeout = 120000)
    public void recentEntriesAreStoredByNameAndChoosingOneLeavesTheMenuBarWorking() throws Exception {
        // The three opens run in one render-thread call, so Heli-Flying-Field ends as the current
        // airport and Dietersdorf as the older recent airport.
        MainApplication app = MainApplication.getInstance();
        onRenderThread(() -> {
            // as the choosers open them
            app.openItem(Paths.getHelicopterPath("3D/Logo 600/Logo 600.xml"), "3D", Paths.getHelicopterDir());
            app.openItem(Paths.getAirportPath("SkyBox/Dietersdorf/Dietersdorf.xml"), "SkyBox", Paths.getAirportDir());
            app.openItem(Paths.getAirportPath("SkyBox/Heli-Flying-Field/Heli-Flying-Field.xml"), "SkyBox", Paths.getAirportDir());
            return null;
        });
        // Waits for the last airport so all three opens have taken effect before the stored lists
        // are read.
        waitForAirport("Heli-Flying-Field");
        // what the next start reads
        PreferencesStore stored = new PreferencesStore();
        // The newest entry is index 0: Dietersdorf, opened before Heli-Flying-Field, sits at index
        // 1, and the airport list, built with true, shows the group in parentheses.
        assertEquals("Logo 600", new HistoryList(stored.getPrimaryHistory(), false).getDisplayName(0));
        assertEquals("Dietersdorf (SkyBox)", new HistoryList(stored.getSecondaryHistory(), true).getDisplayName(1));
        // The first entry of popupmenu.0.13 must show the same name, with the leading spaces of
        // menu text.
        assertEquals("  Logo 600", menuText("popupmenu.0.13", "textmenu.0.130"));

        // the mouse: the top of the window shows the menu bar; Simulation > Recent airports > the
        // second entry, a click
        robot = new Robot();
        // The window's screen position, read on the render thread, is the offset that hover adds
        // to every point.
        window = onRenderThread(() -> new int[] {Display.getX(), Display.getY()});
        // The first move names no popup, so it only waits half a second; the next, a few pixels
        // lower, must bring popupmenu to the top.
        hover(172, 12, null);
        assertTrue(hover(172, 17, "popupmenu"));
        // Each asserted step confirms the expected popup is topmost before the mouse moves on;
        // row(13) is the row of the item whose popup is popupmenu.0.12.
        assertTrue(hover(46, row(0), "popupmenu.0"));
        assertTrue(hover(60, row(13), "popupmenu.0.12"));
        // Not asserted: the submenu is already on top, and this only places the mouse on its
        // second row for the press and release.
        hover(300, row(14), "popupmenu.0.12");
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Blocks until the sky box path ends with /Dietersdorf, so the chosen entry has been
        // applied.
        waitForAirport("Dietersdorf");
        // Now the newest, Dietersdorf moves to the first entry of the recent airports list.
        assertEquals("  Dietersdorf (SkyBox)", menuText("popupmenu.0.12", "textmenu.0.120"));
        assertEquals("SkyBox", game.getCurrentAirport().getName());
        // Moving far off and back checks that the menu bar still opens after the choice.
        hover(500, 500, null);
        hover(172, 12, null);
        assertTrue("the menu bar shows", hover(172, 17, "popupmenu"));
    }

    @Test(timeout = 120000)
    public void aVstabiFileThatCannotBeReadIsToldAndTheSimulationRunsOn() throws Exception {
        // The values after PitchCurve are words, not numbers, and the test expects the import to
        // report the file as unreadable.
        File file = folder.newFile("vstabi.txt");
        write(file, "PitchCurve=low, mid, high");
        // Simulation > Import VStabi settings (item 7), as a click runs it
        Future<Void> imported = game.enqueue(() -> {
            game.sceneMenuController.onItemSelected(7);
            return null;
        });
        JFileChooser chooser = shown(JFileChooser.class);
        // Swing components are changed on the event dispatch thread; approveSelection confirms the
        // file as a user's choice would.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // The import dialog's default button is clicked programmatically.
        shown(SettingsImportDialog.class).getRootPane().getDefaultButton().doClick();
        ErrorDialog error = shown(ErrorDialog.class);
        assertEquals("The file could not be read.", error.getMessage());
        // Closed by disposing its enclosing window, so nothing of it is left showing when
        // imported.get waits for the menu call.
        SwingUtilities.getWindowAncestor(error).dispose();
        imported.get();
        assertSimulationRuns();
    }

    /** The simulation clock goes on. */
    private static void assertSimulationRuns() throws InterruptedException {
        // Reads the scheduler's time, waits one second and requires a strictly larger value, so a
        // paused or stopped simulation fails.
        long time = TaskScheduler.getInstance().getTime();
        Thread.sleep(1000);
        assertTrue("the simulation runs", TaskScheduler.getInstance().getTime() > time);
    }

    /**
     * Set only by the recent-entries test, which must do so before any hover call.
     */
    private static Robot robot;

    /** Where the window is on the screen. */
    private static int[] window;

    /**
     * Moves the mouse to the point of the window and tells whether the popup then shows on top
     * (within ten seconds); with no popup given it waits a moment.
     */
    private static boolean hover(int x, int y, String popup) throws Exception {
        robot.mouseMove(window[0] + x, window[1] + y);
        // Up to 20 checks 500 ms apart, about ten seconds; with popup null the first check returns
        // false after one pause.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(500);
            Element top = onRenderThread(() -> game.getNifty().getTopMostPopup());
            // The topmost popup's id must match exactly, so a different popup opened above the
            // expected one does not count.
            if (popup == null || (top != null && top.getId().equals(popup))) {
                return popup != null;
            }
        }
        return false;
    }

    /** The middle of a row of the menus below the menu band, the bar's row being 0. */
    private static int row(int row) {
        // Rows are spaced by the font's line height: for a height of 20, row(13) is 40 + 10 + 260
        // = 310, the window-relative y of that row's middle.
        int line = net.ZaldeVel.nifty.FontManager.getInstance().getLineHeight();
        return 40 + line / 2 + row * line;
    }

    /** Waits until the airport of the given name is shown and a frame has passed. */
    private static void waitForAirport(String name) throws Exception {
        // The path must end with a slash and the name, e.g. .../SkyBox/Dietersdorf; the extra
        // second lets a frame render with the new airport.
        while (!onRenderThread(() -> game.getSkyBox().getPath().endsWith("/" + name))) {
            Thread.sleep(500);
        }
        Thread.sleep(1000);
    }

    /** The text of an entry of the menu that the popup shows. */
    private static String menuText(String popup, String id) throws Exception {
        // Reads the TextRenderer's original text, leading spaces included, on the render thread.
        return onRenderThread(() -> game.getNifty().findPopupByName(popup).findElementById(id)
                .getRenderer(TextRenderer.class).getOriginalText());
    }

    private static <T> T onRenderThread(Callable<T> call) throws Exception {
        // Blocks the calling thread until the render thread has run the call; an exception from it
        // arrives wrapped by Future.get.
        return game.enqueue(call).get();
    }

    /** The first component of the type in a window on screen, once one shows. */
    private static <T> T shown(Class<T> type) throws InterruptedException {
        // 200 rounds of 100 ms, about 20 seconds, over every window before giving up with an
        // AssertionError.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // Windows not showing are skipped, so only a dialog on screen is returned.
                T found = window.isShowing() ? find(window, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static <T> T find(Component component, Class<T> type) {
        // Depth-first: the component itself is checked before its children, and the first match in
        // child order wins.
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void write(File file, String text) throws IOException {
        // Overwrites any existing file, in the platform's default charset.
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        // Files.walk yields the root first and each folder before its contents, so every directory
        // exists before files are copied into it; the try closes the stream.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // Copies without replacing, so a file already at the target makes Files.copy
                    // throw.
                    Files.copy(path, target);
                }
            }
        }
    }
}
