package net.ZaldeVel.menu;

import com.jme3.audio.AudioRenderer;
import com.jme3.system.AppSettings;
import com.jme3.util.JmeFormatter;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.ZaldeVel.callbacks.AirportSelectionCallback;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.config.FailureSettings;
import net.ZaldeVel.config.FlightFile;
import net.ZaldeVel.stats.NewsFeed;
import net.ZaldeVel.config.PreferencesStore;
import net.ZaldeVel.config.ScenarioFile;
import net.ZaldeVel.config.SettingsReader;
import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.config.ViewSettings;
import net.ZaldeVel.config.WindowSize;
import net.ZaldeVel.data.AirportUtils;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.joystick.gui.ControllerDialog;
import net.ZaldeVel.airport.dialog.UtilityDialog;
import net.ZaldeVel.game.AudioManager;
import net.ZaldeVel.app.CursorManager;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.game.OverlayManager;
import net.ZaldeVel.game.SceneManager;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.game.TrafficManager;
import net.ZaldeVel.hud.HudSideSlip;
import net.ZaldeVel.hud.HudKeyboardDisplay;
import net.ZaldeVel.hud.HudSlip;
import net.ZaldeVel.hud.HudStall;
import net.ZaldeVel.hud.HudStatus;
import net.ZaldeVel.hud.HudSticks;
import net.ZaldeVel.hud.HudWind;
import net.ZaldeVel.hud.LoadRequest;
import net.ZaldeVel.hud.LoadRequestType;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.hud.ViewIndicator;
import net.ZaldeVel.input.ControllerInput;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.effects.EffectRenderer;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.player.PlaybackController;
import net.ZaldeVel.resources.ResourceCache;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.scene.FlyingObject;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.SceneObject;
import net.ZaldeVel.sky.SkyBox;
import net.ZaldeVel.scene.StaticObject;
import net.ZaldeVel.scene.Waypoint;
import net.ZaldeVel.ui2.ConfigPromptDialog;
import net.ZaldeVel.ui2.LanguageSelectDialog;
import net.ZaldeVel.ui2.SplashWindow;
import net.ZaldeVel.ui2.StartupThread;
import net.ZaldeVel.ui2.StatsDialog;
import net.ZaldeVel.ui.InputState;
import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.util.FileCopier;
import net.ZaldeVel.hud.Adjustable;
import net.ZaldeVel.hud.FlowStatsPanel;
import net.ZaldeVel.hud.LoadingScreen;

import org.lwjgl.opengl.Display;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

/**
 * Main application controller class.
 */
public class MainApplication implements AirportSelectionCallback {

    /**
     * Default canvas height.
     */
    public static int defaultHeight = 720;

    /**
     * jME application settings.
     */
    private AppSettings settings;

    /**
     * Overlay panel.
     */
    private FlowStatsPanel overlayPanel = null;


    /**
     * Mac flag.
     */
    public static boolean isMacOs = System.getProperty("os.name").toLowerCase().startsWith("mac os x");

    /**
     * Zoom in key .
     */
    public static int zoomInKey;

    /**
     * Zoom out key.
     */
    public static int zoomOutKey;

    /**
     * Flight instrument sizes.
     */
    float hudStickSize;
    float hudStallSize;
    float hudSlipSize;
    float hudWindSize;
    float hudSideSlipSize;

    /**
     * Game context.
     */
    GameContext game;

    /**
     * The preferred resolution of the sky images: 0 low, 1 normal, 2 high.
     */
    public static int skyResolution = 1;

    /**
     * Ask close window confirmation.
     */
    boolean askQuitConfirmation = true;

    /**
     * Ask disconnect confirmation.
     */
    private boolean askDisconnectConfirmation = true;

    /**
     * Display default settings warning.
     */
    public static boolean showDefaultWarning = false;

    /**
     * Open GL layer to run with.
     */
    private String openGLLayer;

    /**
     * Default controller.
     */
    private String defaultControllerName = null;

    /**
     * Default IP name.
     */
    private String defaultIpName = null;

    /**
     * Create application.
     */
    public MainApplication() {

        // Set first so that anything reached from this constructor can obtain the application
        // through getInstance().
        instance = this;

        // store the current time
        startTime = Calendar.getInstance();

        // launch() must have created startupThread before this constructor runs; otherwise this
        // field access throws a NullPointerException. The reference is cleared again once startup
        // completes.
        progressDialog = startupThread.mainWindow;

        // initialize the language resources
        Localization.getInstance().initialize();

        // replace the root log handler
        JmeFormatter formatter = new JmeFormatter();
        ConsoleHandler consoleHandler = new ConsoleHandler();
        consoleHandler.setFormatter(formatter);
        // The first root handler is replaced by a console handler with the jME formatter, and only
        // SEVERE records pass the root level.
        Logger.getLogger("").removeHandler(Logger.getLogger("").getHandlers()[0]);
        Logger.getLogger("").addHandler(consoleHandler);
        Logger.getLogger("").setLevel(Level.SEVERE);

        // add the labels for the status line
        progressDialog.setProgress(10);
        Localization.getInstance();
        statusLabels = new StatusLabels();
        Localization.getInstance().register(statusLabels);

        // verify license
        LicenseVerifier.init();
        // A failed verification ends the process with exit code -1 before any preference is
        // loaded.
        if (!LicenseVerifier.verify((Component) null)) System.exit(-1);

        // load preferences
        preferences = new PreferencesStore();

        // show language select dialog
        if (!preferences.hasKey("Language")) {
            LanguageSelectDialog dialog = new LanguageSelectDialog();
            dialog.setVisible(true);
        }

        // setup mac interaction
        if (isMacOs) {
            try {
                // The handlers are looked up by method name through reflection, so renaming aaa or
                // bbb only prints the stack trace below and leaves the Mac menu items without
                // handlers. These handlers are registered before game is created.
                MacAdapter.setQuitHandler(this, getClass().getDeclaredMethod("aaa", (Class[]) null));
                MacAdapter.setPreferencesHandler(this, getClass().getDeclaredMethod("bbb", (Class[]) null));
            } catch (Exception ex) {
                System.err.println("Error while loading the OSXAdapter:");
                ex.printStackTrace();
            }
        }

        // apply current preferences to components
        if (preferences.hasKey("Language")) {
            // The key is checked again after the dialog, so a locale is applied only if the key
            // exists by then.
            Localization.getInstance().setLocale(preferences.getLanguage(), preferences.getCountry());
        }
        Localization.getInstance().setLookAndFeel(preferences.getLookAndFeel());
        progressDialog.advance(5);
        hudStickSize = preferences.getHudStickSize();
        hudSlipSize = preferences.getHudSlipSize();
        hudSideSlipSize = preferences.getHudSideSlipSize();
        hudStallSize = preferences.getHudStallSize();
        hudWindSize = preferences.getHudWindSize();
        zoomInKey = preferences.getZoomInKey();
        zoomOutKey = preferences.getZoomOutKey();
        askQuitConfirmation = preferences.isAskQuitConfirmation();
        askDisconnectConfirmation = preferences.isAskDisconnectConfirmation();
        showDefaultWarning = preferences.isShowDefaultWarning();
        openGLLayer = preferences.getOpenGLLayer();
        defaultControllerName = preferences.getDefaultControllerName();
        defaultIpName = preferences.getDefaultIpName();
        scenarioName = preferences.getScenarioName();
        showFiveChannelsWarning = preferences.isShowFiveChannelsWarning();
        skyResolution = preferences.getSkyResolution();

        // create the game context and register it with the components
        game = new GameContext(this);
        // Every singleton is attached to the same game context before any overlay is initialised
        // below.
        game.setPauseOnLostFocus(preferences.isPauseOnLostFocus());
        game.setSplashScreen(progressDialog);
        game.setProgressBar(progressDialog.getProgressBar());
        MenuActions.getInstance().setContext(game);
        PlaybackController.getInstance().setContext(game);
        SceneManager.getInstance().attach(game);
        AudioManager.getInstance().attach(game);
        TrafficManager.getInstance().attach(game);
        OverlayManager.getInstance().attach(game);
        InputState.getInstance().attach(game);
        EffectRenderer.getInstance().attach(game);

        // register the overlays and restore their positions
        OverlayManager.getInstance().addOverlay(HudSticks.getInstance());
        OverlayManager.getInstance().addOverlay(HudStatus.getInstance());
        OverlayManager.getInstance().addOverlay(TaskScheduler.getInstance());
        OverlayManager.getInstance().addOverlay(EffectRenderer.getInstance());
        HudSticks.getInstance().init(this, preferences.getHudStickPosX(), preferences.getHudStickPosY());
        HudStatus.getInstance().init(this, preferences.getHudStatusPosX(), preferences.getHudStatusPosY());
        OverlayManager.getInstance().addOverlay(HudStall.getInstance());
        HudStall.getInstance().init(this, preferences.getHudStallPosX(), preferences.getHudStallPosY());
        OverlayManager.getInstance().addOverlay(HudSlip.getInstance());
        OverlayManager.getInstance().addOverlay(HudSideSlip.getInstance());
        HudSlip.getInstance().init(this, preferences.getHudSlipPosX(), preferences.getHudSlipPosY());
        HudSideSlip.getInstance().init(this, preferences.getHudSideSlipPosX(), preferences.getHudSideSlipPosY());
        HudWind.getInstance().init(this, preferences.getHudWindPosX(), preferences.getHudWindPosY());
        OverlayManager.getInstance().addOverlay(ViewIndicator.getInstance());
        HudKeyboardDisplay.getInstance().init(this, preferences.getHudKeyboardPosX(), preferences.getHudKeyboardPosY());

        // Overlays are initialised only after all of them have been added and given their saved
        // positions.
        progressDialog.setProgress(20);
        OverlayManager.getInstance().initOverlays();

        // create the history lists
        helicopterHistory = new HistoryList(preferences.getPrimaryHistory(), false);
        airportHistory = new HistoryList(preferences.getSecondaryHistory(), true);

        // check the application icon
        String iconPath = "/icon.jpg";
        URL iconURL = MainApplication.class.getResource(iconPath);
        if (iconURL != null) {
            try {
                ImageIO.read(iconURL);
            } catch (Exception ex) {
            }
        } else {
            System.out.println("Couldn't find file: " + iconPath);
        }

        progressDialog.setProgress(30);

        // reset to start position
        PlaybackController.getInstance().resetControls();
        if (game.viewScreen != null) {
            game.viewScreen.refresh();
            game.viewScreen.setView(preferences.getCameraView());
        }
        game.setupViews();

        // create file lists
        helicopterFiles = new FileList(Paths.getHelicopterDir(), ".xml", true, false);
        airportFiles = new FileList(Paths.getAirportDir(), ".xml", false, true);
        scenarioFiles = new FileList(Paths.getScenarioDir(), ".xml", false, false);
        utilityFiles = new FileList(Paths.getUtilityDir(), ".xml", false, false);
        replayFiles = new FileList(Paths.getReplayDir(), ".xml", false, false);
        settingsFiles = new FileList(Paths.getSettingsDir(), ".xml", false, false);

        // create folder lists
        pilotFolders = new NameFilterList(Paths.getPilotFilterFile());
        aircraftFolders = new NameFilterList(Paths.getAircraftFilterFile());
        mapFolders = new NameFilterList(Paths.getMapFilterFile());
        skyboxFolders = new NameFilterList(Paths.getSkyboxFilterFile());
        soundFolders = new NameFilterList(Paths.getSoundFilterFile());

        // load the window size
        windowSize = preferences.getWindowSize();

        // setup jME3
        settings = getAppSettings();
        settings.setTitle("HELI-X 5.0.1405 - " + SplashWindow.getTitleText());

        // load application icon
        URL imgURL = MainApplication.class.getResource("/icon.jpg");
        if (imgURL != null) {
            try {
                settings.setIcons(new BufferedImage[]{ImageIO.read(imgURL)});
            } catch (IOException ex) {
            }
        }
        // The icon is loaded before the settings are handed to the game, which is launched further
        // down.
        game.setSettings(settings);

        // wait briefly before starting
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignore) {
        }

        // set font size
        FontManager.getInstance().setFontSize(preferences.getFontSize());

        // start the game context
        SwingUtilities.invokeLater(new StartThreadTask(this));
        // The start task is queued on the Swing thread before launching, so it runs only after
        // this constructor returns the event thread to Swing.
        game.launch();

        // init file paths for assets
        Paths.registerAssets(game.getAssetManager());

        // load the start airport
        Airport airport = preferences.getAirport();

        // make sure the airport is available
        Helicopter heli = null;
        // An unavailable stored airport is dropped, so none of the airport steps below run and
        // startup continues without a scene.
        if (airport != null && !AirportUtils.isAvailable(airport.getKey())) {
            airport = null;
            PopupManager.getInstance().showWarningPopup("Airport not available in Demo Version.");
        }

        // an unavailable heli skips the remaining start steps
        startAirport:
        {
            if (airport != null) {
                // Progress so far is 10 + 5, then set to 20 and 30; the airport load receives 44,
                // and 11 more follow below before the jump to 100.
                boolean changed = game.loadAirport(airport.getKey(), airport.getName(), progressDialog, 44, false);

                if (changed) {
                    SceneObject object = preferences.getSceneObject();
                    if (object != null) {
                        // The stored scene object is cast to Helicopter, so any other object type
                        // stored here fails with a ClassCastException.
                        heli = (Helicopter) object;
                        if (!AirportUtils.isAvailable(heli.getPath())) {
                            PopupManager.getInstance().showWarningPopup("Heli not available in Demo Version.");
                            // Leaves the block before the heli is added, the tower camera is
                            // updated and the 11 percent of progress is added.
                            break startAirport;
                        }
                        game.addSceneObject(object);
                    }
                }

                // update tower user camera
                game.updateTowerCamera();
            }

            if (progressDialog != null) progressDialog.advance(11);
        }

        game.applyStartMode(preferences.getStartMode());

        if (preferences.isKeyboardDisplayVisible()) {
            // show the keyboard display
            HudKeyboardDisplay.getInstance().show();
        }

        progressDialog.setProgress(100);
        progressDialog.setReady(false);
        game.onStartupComplete();
        // Startup is complete at this point; the splash reference held by the startup thread is no
        // longer needed.
        startupThread = null;

        // wait briefly before showing dialogs
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignore) {
        }

        if (!game.isControllerConfigured()) {
            // The controller prompt appears only on the very first start and only while no
            // controller is configured.
            if (game.getStartCount() == 1) {
                ConfigPromptDialog cpd = new ConfigPromptDialog(null);
                if (cpd.isConfigureRequested()) {
                    // the simulation waits for the controller dialog
                    SimulationControl.getInstance().enterModal();
                    new ControllerDialog(null, game);
                }
            }
        }

        boolean msgShowing = false;

        // show news feed
        boolean available = NewsFeed.getInstance(game).isAvailable();
        boolean always = Statistics.getInstance().isShowNewsAtBeginning();
        // At most one statistics window is shown: the news dialog takes precedence and suppresses
        // the statistics frame.
        if (always && available) {
            msgShowing = true;
            StatsDialog statsDialog = new StatsDialog(this, true);
            SwingUtilities.invokeLater(new ShowDialogTask(this, statsDialog));
        }

        if (msgShowing == false) {

            boolean show = Statistics.getInstance().isShowAtBeginning();

            if (show) {
                StatsDialog statsDialog = new StatsDialog(this, false);
                SwingUtilities.invokeLater(new ShowFrameTask(this, statsDialog));
            }
        }

        // connect the input manager
        inputManager = CursorManager.getInstance();
        // Attached last, so disableInput and enableInput do nothing during construction.
        inputManager.setGame(this);

        // init the task scheduler with cursor input
        inputManager.register();
    }

    /**
     * The selected airport.
     */
    private Airport selectedAirport = null;

    /**
     * The selected heli.
     */
    private Helicopter selectedHeli = null;

    /**
     * Load the scenario.
     *
     * @param scenarioFile the scenario file
     * @param show         add objects when in game flag
     * @param stage        load stage (0: request, 1: load airport)
     * @param skipLoad     don't load the airport, add objects only
     * @return selected heli
     */
    public final Helicopter loadScenario(ScenarioFile scenarioFile, boolean show, SplashWindow splash, int percent, int stage, boolean skipLoad) {

        // Stage 0 works out the airport and either queues a load request or, when nothing needs
        // loading, falls through to stage 1 in the same call. A queued request returns null here;
        // the heli is only returned from a stage 1 pass.
        if (stage == 0) {

            // add the correct airport
            selectedHeli = null;
            selectedAirport = scenarioFile.getAirport();

            // strip the skybox resolution suffix
            if (selectedAirport.getName().startsWith("SkyBox")) {
                if (selectedAirport.getKey().startsWith("SkyBox1024")) {
                    // Keeps the leading six characters and drops the four after them, so a key
                    // such as "SkyBox1024Field" becomes "SkyBoxField". Only keys of airports whose
                    // name also starts with "SkyBox" are rewritten.
                    selectedAirport.setKey(selectedAirport.getKey().substring(0, 6)
                            + selectedAirport.getKey().substring(10));
                }

                if (selectedAirport.getKey().startsWith("SkyBoxHD")) {
                    // Same as above for a two-character suffix: "SkyBoxHDField" becomes
                    // "SkyBoxField". The 1024 check runs first, and a key rewritten there no
                    // longer starts with "SkyBoxHD".
                    selectedAirport.setKey(selectedAirport.getKey().substring(0, 6)
                            + selectedAirport.getKey().substring(8));
                }
            }

            if (!AirportUtils.isAvailable(selectedAirport.getKey())) {
                selectedAirport = null;
                PopupManager.getInstance().showWarningPopup("Airport not available in Demo Version.");
            }

            // With skipLoad set, stage 0 only records selectedAirport and clears selectedHeli. A
            // later call with stage 1 then works from that stored airport, so stage 1 relies on an
            // earlier stage 0 call for the same scenario.
            if (skipLoad == false) {

                // same airport and camera mode
                boolean reuse = false;

                if (selectedAirport != null && game.getSkyBox() != null && game.getSkyBox().getPath().equals(selectedAirport.getKey())) {
                    if (game.getSkyBox().getTextureSize() == skyResolution) reuse = true;
                }
                // An unavailable airport counts as reuse, so no LoadRequest is built. This is what
                // keeps the LoadingScreen below from being created with a null airport key.
                if (selectedAirport == null) reuse = true;

                if (reuse == false) {
                    LoadRequest lr = new LoadRequest();
                    lr.type = LoadRequestType.loadBasicObjects;
                    lr.scenarioFile = scenarioFile;
                    lr.show = show;
                    lr.splash = splash;
                    lr.percent = percent;

                    LoadingScreen loadScreen = new LoadingScreen(game, selectedAirport.getKey());
                    lr.loadingScreen = loadScreen;

                    TaskScheduler.getInstance().submit(lr);
                } else {
                    stage = 1;
                    // no queued load will lift the stop the caller set
                    game.setSimulationStopped(false);
                }
            }
        }

        if (stage == 1) {

            // add the correct airport
            if (selectedAirport != null) {
                // Stage 1 spends four fifths of the caller's percent on the airport load and the
                // last fifth below. For percent 80 that is (80 << 2) / 5 = 64 here plus 80 / 5 =
                // 16 at the end, 80 in total.
                boolean changed = game.loadAirport(selectedAirport.getKey(), selectedAirport.getName(), splash, (percent << 2) / 5, false);

                if (changed) {
                    // add a camera position
                    if (scenarioFile.hasCameraPosition()) {
                        float[] values = scenarioFile.getCameraPosition();
                        game.getSkyBox().setOrigin(new Point3f(values));
                    }

                    // add flight objects
                    SceneObject[] objects = scenarioFile.getObjects();
                    if (objects != null) {
                        for (int i = 0; i < objects.length; i++) {
                            // Every non-static object is cast to Helicopter and replaces
                            // selectedHeli, so with several of them the last one becomes the
                            // returned camera target.
                            if (!objects[i].isStaticObject()) {

                                // add object to identify camera target
                                selectedHeli = (Helicopter) objects[i];

                                if (!AirportUtils.isAvailable(selectedHeli.getPath())) {
                                    selectedHeli = null;
                                    PopupManager.getInstance().showWarningPopup("Heli not available in Demo Version.");
                                    // The first unavailable heli aborts the whole scenario. Later
                                    // objects are not added, the tower camera is not updated and
                                    // no progress is added.
                                    return null;
                                }

                                // Availability is checked even when show is false. Only the adding
                                // of the heli depends on show, while static objects are always
                                // added.
                                if (show) {
                                    // add the heli
                                    game.addSceneObject(objects[i]);
                                }
                            } else {
                                // add the tower and shop objects
                                game.addStaticObject((StaticObject) objects[i]);
                            }
                        }

                        // update tower user camera
                        game.updateTowerCamera();
                    }
                }
            }

            if (splash != null) splash.advance(percent / 5);
            return selectedHeli;
        }

        return null;
    }

    /**
     * The previous object.
     */
    private SceneObject previousSelection = null;

    /**
     * The helicopter history list.
     */
    private HistoryList helicopterHistory;

    /**
     * The airport history list.
     */
    private HistoryList airportHistory;

    /**
     * Populate scenario data.
     *
     * @param scenarioFile the scenario file
     * @param isSaved      scene flag
     */
    private void populateScenario(ScenarioFile scenarioFile, boolean isSaved) {

        // store the current skybox
        SkyBox box = game.getSkyBox();

        // With no skybox loaded, the scenario is saved without an airport.
        if (box != null) {
            scenarioFile.setAirport(box.toAirport());
        } else {
            scenarioFile.setAirport((Airport) null);
        }

        // store the vehicle presently flown
        Vector targets = game.getFlyingObjects();
        Vector object = new Vector();

        // store the player
        if (isSaved) {
            // A saved flight stores the playback player object; a scenario stores the currently
            // selected object. Either one is always written first, ahead of the other objects.
            object.add(PlaybackController.getInstance().getCurrentSource());
        } else {
            // store the previously selected item
            if (game.getPlayerHelicopter() != null) object.add(game.getPlayerHelicopter().getSceneObject());
        }

        // store all objects that are not helicopters
        for (int i = 0; i < targets.size(); i++) {
            // All entries returned by getFlyingObjects() must be FlyingObject instances, or this
            // cast fails.
            FlyingObject helicopter = (FlyingObject) targets.elementAt(i);
            if (!helicopter.getSceneObject().getType().equals("Helicopter")) {
                object.add(helicopter.getSceneObject());
            }
        }

        // copy the objects to an array
        SceneObject[] objectHolder = new SceneObject[object.size()];

        for (int i = 0; i < objectHolder.length; i++) {
            objectHolder[i] = (SceneObject) object.elementAt(i);
        }

        // write the selected objects to file
        scenarioFile.setObjects(objectHolder);

        FlyingObject helicopter = null;
        SkyBox skybox;
        ObjectModel model;
        boolean locationSet = false;

        // release the startup thread reference
        startupThread = null;

        // store the recently flown helicopter
        helicopter = game.getPlayerHelicopter();

        // store the start camera location
        if (helicopter != null) {
            model = helicopter.getModel();

            if (model != null) {
                Vector3f location;
                // The model's start location is preferred over its current location whenever the
                // model uses one.
                if (model.usesStartLocation()) {
                    location = model.getStartLocation();
                } else {
                    location = model.getPosition();
                }

                // load the start position from the recently flown helicopter
                scenarioFile.setStartPosition(location.getX(), location.getY(), location.getZ());
                locationSet = true;
            }
        }

        // Falls back to the skybox start position. With neither a model nor a skybox, no start
        // position is written and the cleared file has none.
        if (locationSet == false) {
            skybox = game.getSkyBox();

            if (skybox != null) {
                Point3f position = skybox.getOrigin();

                // use the start position of the skybox
                scenarioFile.setStartPosition(position.getX(), position.getY(), position.getZ());
            }
        }
    }

    /**
     * Save user scenario.
     *
     * @param name    the scenario name
     * @param comment the comment
     */
    public final void saveScenario(String name, String comment) {

        // create the directory
        String dir = Paths.getScenarioDir() + name;
        File file = new File(dir);

        // if a file with this name exists, delete it
        if (file.exists() && !file.isDirectory()) {
            // A plain file with the directory's name is removed so that mkdir can create the
            // directory. An existing directory is kept, and its XML file is overwritten by the
            // save below.
            file.delete();
        }

        // create the directory
        file.mkdir();

        // create the file paths
        String xml = dir + "/" + name + ".xml";

        // create the scenario file
        ScenarioFile scenarioFile = new ScenarioFile(xml);

        // clear the file
        scenarioFile.clearEntries();

        // The comment is written before the scenario data and the author and website after it;
        // everything goes to disk in the single save call.
        writeComment(scenarioFile, comment);

        // populate scenario data
        populateScenario(scenarioFile, false);

        writeAuthor(scenarioFile);
        writeWebsite(scenarioFile);

        // save the scenario file
        scenarioFile.save();
    }

    /**
     * Write author name.
     */
    private void writeAuthor(SettingsReader reader) {

        // store author information
        reader.setValue("Author", game.getAuthorName());
    }

    /**
     * Write project website.
     */
    private static void writeWebsite(SettingsReader reader) {

        // store the website
        reader.setValue("WWW", "www.flightsim.example");
    }

    /**
     * Write comment.
     */
    private static void writeComment(SettingsReader reader, String comment) {

        // store the comment
        reader.setValue("Comment", comment);
    }

    /**
     * Export user flight.
     *
     * @param baseName the scenario name
     * @param comment  the comment
     */
    public final void exportFlight(String baseName, String comment) {

        // stop player
        PlaybackController.getInstance().stop();

        // create the directory
        String dir = Paths.getReplayDir() + baseName;
        // Same directory handling as saveScenario, but under the flight directory.
        File file = new File(dir);

        // if a file with this name exists, delete it
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }

        // create the directory
        file.mkdir();

        // create the file paths
        String xml = dir + "/" + baseName + ".xml";

        // create the scenario file
        FlightFile flightFile = new FlightFile(xml);

        // clear the file
        flightFile.clearEntries();

        writeComment(flightFile, comment);

        // populate the scenario data
        populateScenario(flightFile, true);

        // create the name of the fly file
        String fly = baseName + ".fly";

        // store the name of the fly file
        flightFile.setValue("Flight", fly);

        writeAuthor(flightFile);
        writeWebsite(flightFile);

        // save the scenario file
        flightFile.save();

        // copy the file
        boolean result = false;

        // The recording is copied only after the XML has been saved, so a failed copy still leaves
        // the XML file behind.
        try {
            String sourcePath = Paths.getReplayPath();
            String targetPath = dir + "/" + baseName + ".fly";
            // An exception while copying is treated like a false result and leads to the error
            // dialog.
            result = FileCopier.copy(sourcePath, targetPath);
        } catch (Exception ex) {
        }

        // display error message
        if (result == false) {
            new ErrorDialog(null, "Error while writing file");
        }
    }

    @Override
    public final void showControlPanel() {
        SimulationControl.getInstance().exitModal();
    }

    /**
     * Load an aircraft.
     *
     * @param path the file path
     */
    public final void loadAircraft(String path, boolean openPrompt) {

        // The resource cache is cleared before the new helicopter is built.
        ResourceCache.getInstance().clear();
        game.addSceneObject(new Helicopter(Paths.getHelicopterPath(path), false, false));

        // update tower user camera
        game.updateTowerCamera();

        // hand control back to the simulation
        SimulationControl.getInstance().exitModal();
    }

    /**
     * Switch airport.
     *
     * @param key  the airport key
     * @param path the airport name
     */
    public final void switchAirport(String key, String path, boolean show, boolean fromHistory, int stage) {

        // Stage 0 remembers the selection, stops the simulation and queues the load. Stage 1 then
        // adds that remembered object back, so it must follow a stage 0 call.
        if (stage == 0) {

            // store the previous selection
            previousSelection = null;

            if (game.getPlayerHelicopter() != null) {
                previousSelection = game.getPlayerHelicopter().getSceneObject();
            }

            // stop simulation
            PlaybackController.getInstance().stopPlayback(true);
            game.setSimulationStopped(true);

            // Adds the airport to the airport history.
            airportHistory.addEntry(key, fromHistory);
            preferences.setValue("SecondaryHistory", airportHistory.getNames());

            // request the airport load
            LoadRequest lr = new LoadRequest();
            lr.type = LoadRequestType.newAirport;
            lr.airportKey = key;
            lr.airportName = path;

            // pass the name
            LoadingScreen loadScreen = new LoadingScreen(game, key);
            lr.loadingScreen = loadScreen;

            // The loading screen travels with the request, so the actual load happens in stage 1
            // rather than here.
            TaskScheduler.getInstance().submit(lr);

        } else if (stage == 1) {
            // this call loads the new airport
            game.loadAirport(Paths.getAirportPath(key), path, null, 80, true);

            // add previously selected object
            game.addSceneObject(previousSelection);

            // update tower user camera
            game.updateTowerCamera();

            // hand control back to the simulation
            SimulationControl.getInstance().exitModal();
        }
    }

    @Override
    public final void openItem(String item, String formattedName, String type) {

        // Opening anything but a helicopter resets the simulator mode, unless running as online
        // server. This reset happens even when the type matches none of the branches below.
        if ((type.equals(Paths.getHelicopterDir()) == false) && ModeManager.getInstance().getMode() != SimulatorMode.ONLINE_SERVER) {
            ModeManager.getInstance().setMode(SimulatorMode.DEFAULT);
        }

        if (type.equals(Paths.getAirportDir())) {
            switchAirport(item, formattedName, false, true, 0);
        } else if (type.equals(Paths.getHelicopterDir())) {
            helicopterHistory.addEntry(item, true);
            preferences.setValue("PrimaryHistory", helicopterHistory.getNames());
            loadAircraft(item, false);
        } else if (type.equals(Paths.getScenarioDir())) {
            // stop simulation
            PlaybackController.getInstance().stopPlayback(true);
            game.setSimulationStopped(true);
            // Scenarios opened from the menu always start at stage 0 with a full load at 80
            // percent of the progress range.
            loadScenario(new ScenarioFile(item), true, null, 80, 0, false);

            // hand control back to the simulation
            SimulationControl.getInstance().exitModal();
        } else if (type.equals(Paths.getReplayDir())) {
            // load the replay
            game.setSimulationStopped(true);
            game.loadReplay(item, null, 90, 0);
        } else if (type.equals(Paths.getUtilityDir())) {
            // stop replay
            PlaybackController.getInstance().stopPlayback(true);

            if (!AirportUtils.isAvailable(item)) {
                PopupManager.getInstance().showWarningPopup("Utility not available in Demo Version.");
                return;
            }
            // Route items open a utility dialog with playback stopped; the simulation itself is
            // not stopped here.
            new UtilityDialog(null, this, item, formattedName);
        }
    }

    @Override
    public final void placeObject(String name, String filename, float[] values) {

        // set the template path
        String path = Paths.getObjectPath(name);

        // create the new object
        StaticObject obj = new StaticObject(path, filename, values[0], values[1], values[2]);

        // Only the first three entries of values are used; fewer than three throws
        // ArrayIndexOutOfBoundsException.
        game.addStaticObject(obj);

        // update tower user camera
        game.setSimulationStopped(false);
        game.updateTowerCamera();

        // hand control back to the simulation
        SimulationControl.getInstance().exitModal();
    }

    /**
     * Confirm quit request.
     */
    public final void confirmQuit() {
        // With confirmation disabled the application quits at once, without restart.
        if (askQuitConfirmation == true) {
            String prompt = Localization.getInstance().getBundle().getString("sureForQuitting");
            PopupManager.getInstance().showCheckedPopup(prompt, new ConfirmCallback(this), new SettingToggle(this));
        } else {
            // close the application
            quit(false);
        }
    }

    /**
     * Show the startup splash and launch the application.
     */
    public static void launch() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }

        // Must be set before the launch task runs, because the constructor reads its splash
        // window.
        startupThread = new StartupThread();

        EventQueue.invokeLater(new LaunchApplicationTask());
    }

    /**
     * Quit application and close parent window.
     */
    public final void quit(boolean restart) {

        // stop the render thread
        game.stopRendering();
        // Rendering is stopped before the display size and HUD positions are read and saved below.
        game.stop();

        // clear remaining resources and files
        ResourceCache.getInstance().clear();

        // stop input for all channels
        InputState.getInstance().setChannelActive(0, false);
        // Input is switched off on channel 0 and on InputState.LAST_CHANNEL only.
        InputState.getInstance().setChannelActive(InputState.LAST_CHANNEL, false);

        // record the session time
        Date currentTime = Calendar.getInstance().getTime();
        long diff = currentTime.getTime() - startTime.getTime().getTime();
        // Integer division truncates the session time to whole seconds, so 125,999 ms counts as
        // 125 s.
        long timeInSecs = diff / 1000;

        Statistics.getInstance().addFlightTime(timeInSecs);
        // the time of a session still open counts as online
        MultiplayerSession.getInstance().countOnlineTime();
        Statistics.getInstance().addResetCount(InputState.getInstance().getResetCount());
        Statistics.getInstance().addCrashCount(InputState.getInstance().getCrashCount());
        Statistics.getInstance().addPauseCount(InputState.getInstance().getPauseCount());
        Statistics.getInstance().addReplayCount(InputState.getInstance().getReplayCount());
        Statistics.getInstance().addCameraChangeCount(InputState.getInstance().getCameraChangeCount());
        Statistics.getInstance().addZoomCount(InputState.getInstance().getZoomCount());
        Statistics.getInstance().addMenuCount(InputState.getInstance().getMenuCount());

        // A restart discards the remembered airport, scene object and view settings, so the next
        // start does not reload them.
        boolean clearStartLocation = restart;

        // Every preference written below must be set before preferences.save() further down;
        // nothing after that call writes them again before exit.
        preferences.beginUpdate();

        // save scene object settings
        if (clearStartLocation) {
            preferences.setAirport((Airport) null);
            preferences.setSceneObject((SceneObject) null);
        } else {
            SkyBox skyBox = game.getSkyBox();
            if (skyBox != null) {
                preferences.setAirport(skyBox.toAirport());
            } else {
                preferences.setAirport((Airport) null);
            }

            if (game.getPlayerHelicopter() != null) {
                preferences.setSceneObject(game.getPlayerHelicopter().getSceneObject());
            } else {
                preferences.setSceneObject((SceneObject) null);
            }
        }

        // reset the view settings on restart
        if (clearStartLocation) {
            ViewSettings.getInstance().reapply();
        }

        // The stored size is 12 pixels larger than the display in each direction. For example, a
        // 1280x720 display is saved as 1292x732.
        WindowSize size = new WindowSize(Display.getWidth() + 12, Display.getHeight() + 12,
                Display.getX(), Display.getY());

        preferences.setValue("WindowSettings", size.toSettingsString());
        preferences.setSkyResolution(skyResolution);
        preferences.setValue("Language", Localization.getInstance().getLanguage().trim());
        preferences.setValue("Country", Localization.getInstance().getCountry().trim());
        preferences.setValue("LookAndFeel", Localization.getInstance().getLookAndFeelName().trim());
        // Sizes and positions are stored as decimal strings through string concatenation.
        preferences.setValue("CanvasWidth", game.getCanvasWidth() + "");
        preferences.setValue("CanvasHeight", game.getCanvasHeight() + "");
        preferences.setValue("HudStickSize", hudStickSize + "");
        preferences.setValue("HudStickPosX", HudSticks.getInstance().getPosX() + "");
        preferences.setValue("HudStickPosY", HudSticks.getInstance().getPosY() + "");
        preferences.setValue("HudSticksVisible", HudSticks.getInstance().isVisible() + "");
        preferences.setValue("HudStatusPosX", HudStatus.getInstance().getPosX() + "");
        preferences.setValue("HudStatusPosY", HudStatus.getInstance().getPosY() + "");
        preferences.setValue("HudStatusVisible", HudStatus.getInstance().isVisible() + "");
        preferences.setValue("HudSlipSize", hudSlipSize + "");
        preferences.setValue("HudSlipPosX", HudSlip.getInstance().getPosX() + "");
        preferences.setValue("HudSlipPosY", HudSlip.getInstance().getPosY() + "");
        preferences.setValue("HudSlipVisible", HudSlip.getInstance().isVisible() + "");
        preferences.setValue("HudSideSlipSize", hudSideSlipSize + "");
        preferences.setValue("HudSideSlipPosX", HudSideSlip.getInstance().getPosX() + "");
        preferences.setValue("HudSideSlipPosY", HudSideSlip.getInstance().getPosY() + "");
        preferences.setValue("HudSideSlipVisible", HudSideSlip.getInstance().isVisible() + "");
        preferences.setValue("HudStallSize", hudStallSize + "");
        preferences.setValue("HudStallPosX", HudStall.getInstance().getPosX() + "");
        preferences.setValue("HudStallPosY", HudStall.getInstance().getPosY() + "");
        preferences.setValue("HudStallVisible", HudStall.getInstance().isVisible() + "");
        preferences.setValue("HudWindSize", hudWindSize + "");
        preferences.setValue("HudWindPosX", HudWind.getInstance().getPosX() + "");
        preferences.setValue("HudWindPosY", HudWind.getInstance().getPosY() + "");
        preferences.setValue("HudWindVisible", HudWind.getInstance().isVisible() + "");
        preferences.setValue("HudKeyboardDisplayPosX", HudKeyboardDisplay.getInstance().getPosX() + "");
        preferences.setValue("HudKeyboardDisplayPosY", HudKeyboardDisplay.getInstance().getPosY() + "");
        preferences.setValue("KeyboardDisplayVisible", HudKeyboardDisplay.getInstance().isVisible() + "");
        preferences.setValue("StatusLineFormat", game.getStatusLineFormat() + "");
        preferences.setValue("ZoomInKey", zoomInKey + "");
        preferences.setValue("ZoomOutKey", zoomOutKey + "");
        preferences.setBoolean("AskQuitConfirmation", askQuitConfirmation);
        preferences.setBoolean("AskDisconnectConfirmation",
                askDisconnectConfirmation);
        preferences.setBoolean("ShowDefaultWarning", showDefaultWarning);
        preferences.setScenarioName(scenarioName);
        preferences.setValue("OpenGLLayer", openGLLayer);
        preferences.storeDisplayOptions();
        preferences.setValue("DefaultControllerName",
                defaultControllerName);
        preferences.setValue("DefaultIPname", defaultIpName);
        preferences.setCameraView(ViewIndicator.getInstance().getCurrentView());
        preferences.setBoolean("ShowFiveChannelsWarning", showFiveChannelsWarning);
        preferences.setInt("FontSizeIndex", FontManager.getInstance().getSelectedSize());
        preferences.setBoolean("PauseOnLostFocus", this.game.isPauseOnLostFocus());
        preferences.save();

        // store failure settings
        FailureSettings.getInstance().save();

        // store statistics
        Statistics.getInstance().save();

        // store config settings
        ConfigSettings.getInstance().save();

        // save folder lists
        pilotFolders.save();
        aircraftFolders.save();
        mapFolders.save();
        skyboxFolders.save();
        soundFolders.save();

        // delete the replay directory
        File customRcFile = new File(Paths.getReplayDir());

        // if the file already exists, delete it
        if (customRcFile.exists()) {
            try {
                customRcFile.delete();
            } catch (Exception ex) {
            }
        }

        // wait before releasing resources
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
        }

        // release audio resources
        AudioRenderer ar = game.getAudioRenderer();
        // Audio is released only after all settings have been saved and the first pause has
        // passed.
        if (ar != null) ar.cleanup();

        if (inputManager != null) inputManager.shutdown();

        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
        }

        // The process ends here in every case; the restart flag only changes what was stored
        // above.
        System.exit(0);
    }

    /**
     * Set zoom level.
     *
     * @param zoom the zoom power index
     */
    public final void setZoom(int zoom) {
        if (game.mapPanel != null) {
            game.mapPanel.setZoom(zoom);
        }
    }

    /**
     * Notify listeners to surface resize.
     */
    public final void resizeCanvas(int x, int y, boolean fullscreen) {
        game.resizeCanvas(x, y, fullscreen);
    }

    /**
     * The window size data.
     */
    private WindowSize windowSize;

    /**
     * Returns the preferences.
     *
     * @return the preferences
     */
    public final PreferencesStore getPreferences() {
        return preferences;
    }

    /**
     * Initialize map data.
     */
    public final void refreshMap() {

        // init the map data with identical values
        if (game.viewScreen != null) {
            game.viewScreen.refresh();
        }
    }

    /**
     * Refreshes the map screen. It is registered as the Mac preferences handler before game
     * exists, hence the null check on game.
     */
    public void bbb() {

        // enforce map resampling with updated values
        if (game != null) {
            if (game.mapScreen != null) {
                game.mapScreen.refresh();
            }
        }
    }

    /**
     * Registered as the Mac quit handler; quitting goes through the same confirmation as the menu.
     */
    public void aaa() {
        confirmQuit();
    }

    /**
     * Returns the askDisconnectConfirmation.
     *
     * @return the askDisconnectConfirmation
     */
    public final boolean isAskDisconnectConfirmation() {
        return askDisconnectConfirmation;
    }

    /**
     * Sets the askDisconnectConfirmation.
     *
     * @param askDisconnectConfirmation the askDisconnectConfirmation to set
     */
    public final void setAskDisconnectConfirmation(boolean askDisconnectConfirmation) {
        this.askDisconnectConfirmation = askDisconnectConfirmation;
    }

    /**
     * Returns the defaultControllerName.
     *
     * @return the defaultControllerName
     */
    public final String getDefaultControllerName() {
        return defaultControllerName;
    }

    /**
     * Sets the defaultControllerName.
     *
     * @param defaultControllerName the defaultControllerName to set
     */
    public final void setDefaultControllerName(String defaultControllerName) {
        this.defaultControllerName = defaultControllerName;
    }

    /**
     * Returns the defaultIpName.
     *
     * @return the defaultIpName
     */
    public final String getDefaultIpName() {
        return defaultIpName;
    }

    /**
     * Sets the defaultIpName.
     *
     * @param defaultIpName the defaultIpName to set
     */
    public final void setDefaultIpName(String defaultIpName) {
        this.defaultIpName = defaultIpName;
    }

    /**
     * Startup thread
     */
    private static StartupThread startupThread = null;

    /**
     * Show startup Splash.
     */
    private SplashWindow progressDialog;

    /**
     * The preferences.
     */
    private PreferencesStore preferences;

    /**
     * Status line labels.
     */
    private StatusLabels statusLabels;

    /**
     * Returns the statusLabels.
     *
     * @return the statusLabels
     */
    public final StatusLabels getStatusLabels() {
        return statusLabels;
    }

    /**
     * The current scenario name;
     */
    private String scenarioName;

    /**
     * Enable control panel channel.
     */
    public final void enableInputChannel(InputChannel channel) {
        if (game.mapPanel != null) {
            game.mapPanel.addChannel(channel);
        }
    }

    /**
     * Add waypoint to map model.
     */
    public final void addWaypoint(Waypoint waypoint) {
        if (game.mapPanel != null) {
            game.mapPanel.addWaypoint(waypoint);
        }
    }

    /**
     * Returns the scenarioName.
     *
     * @return the scenarioName
     */
    public final String getScenarioName() {
        return scenarioName;
    }

    /**
     * Sets the scenarioName.
     *
     * @param scenarioName the scenarioName to set
     */
    public final void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    /**
     * Returns the game.
     *
     * @return the game
     */
    public final GameContext getGame() {
        return game;
    }

    /**
     * Shows or hides the overlay.
     *
     * @param overlayVisible the overlay visibility
     */
    public final void setOverlayVisible(boolean overlayVisible) {
        // The overlay panel is created on first use and reused afterwards.
        if (overlayPanel == null) {
            overlayPanel = new FlowStatsPanel(game);
        }
        overlayPanel.setShown(overlayVisible);

        // update the map screen
        if (game.viewScreen != null) {
            game.viewScreen.setOverlayVisible(overlayVisible);
        }
    }

    /**
     * Reset camera zoom.
     */
    public final void resetZoom() {
        if (game.mapPanel != null) {
            game.mapPanel.setZoomLevel(0);
        }
    }

    /**
     * Returns the helicopterHistory.
     *
     * @return the helicopterHistory
     */
    public final HistoryList getHelicopterHistory() {
        return helicopterHistory;
    }

    /**
     * Returns the airportHistory.
     *
     * @return the airportHistory
     */
    public final HistoryList getAirportHistory() {
        return airportHistory;
    }

    /**
     * Cycle camera views.
     */
    public final void cycleView() {

        // set the next camera view
        int currentView = ViewIndicator.getInstance().getCurrentView();
        // Views run 0, 1, 2 and then wrap, so view 2 is followed by view 0.
        currentView++;

        // wrap around to the first view
        if (currentView > 2) currentView = 0;

        // notify the camera about the new setting
        if (game.viewScreen != null) {
            game.viewScreen.setView(currentView);
        }
    }

    /**
     * Return helicopter list.
     *
     * @return the helicopterFiles
     */
    public final FileList getHelicopters() {
        return helicopterFiles;
    }

    /**
     * Return airport list.
     *
     * @return the airportFiles
     */
    public final FileList getAirports() {
        return airportFiles;
    }

    /**
     * Return scenario list.
     *
     * @return the scenarioFiles
     */
    public final FileList getScenes() {
        return scenarioFiles;
    }

    /**
     * Return utility list.
     *
     * @return the utilityFiles
     */
    public final FileList getUtilities() {
        return utilityFiles;
    }

    /**
     * Return flight list.
     *
     * @return the replayFiles
     */
    public final FileList getFlights() {
        return replayFiles;
    }

    /**
     * Return settings list.
     *
     * @return the settingsFiles
     */
    public final FileList getSettingsFiles() {
        return settingsFiles;
    }

    /**
     * Return pilot folder list.
     *
     * @return the pilotFolders
     */
    public final NameFilterList getPilotFolders() {
        return pilotFolders;
    }

    /**
     * Return aircraft folder list.
     *
     * @return the aircraftFolders
     */
    public final NameFilterList getAircraftFolders() {
        return aircraftFolders;
    }

    /**
     * Return map folder list.
     *
     * @return the mapFolders
     */
    public final NameFilterList getMapFolders() {
        return mapFolders;
    }

    /**
     * Return sound folder list.
     *
     * @return the soundFolders
     */
    public final NameFilterList getSoundFolders() {
        return soundFolders;
    }

    /**
     * Returns the skyboxFolders.
     *
     * @return the skyboxFolders
     */
    public final NameFilterList getSkyboxFolders() {
        return skyboxFolders;
    }

    /**
     * Return heli unavailable message.
     */
    public static String getHeliUnavailableMessage() {
        return "Heli not available in Demo Version.";
    }

    /**
     * Return airport unavailable message.
     */
    public static String getAirportUnavailableMessage() {
        return "Airport not available in Demo Version.";
    }

    /**
     * The helicopter file list.
     */
    private FileList helicopterFiles;

    /**
     * The airport file list.
     */
    private FileList airportFiles;

    /**
     * The scenario file list.
     */
    private FileList scenarioFiles;

    /**
     * The utility file list.
     */
    private FileList utilityFiles;

    /**
     * The replay file list.
     */
    private FileList replayFiles;

    /**
     * The settings file list.
     */
    private FileList settingsFiles;

    /**
     * Pilot folder list.
     */
    private NameFilterList pilotFolders;

    /**
     * Aircraft folder list.
     */
    private NameFilterList aircraftFolders;

    /**
     * Airport folder list.
     */
    private NameFilterList mapFolders;

    /**
     * Skybox folder list.
     */
    private NameFilterList skyboxFolders;

    /**
     * soundFolders folder list.
     */
    private NameFilterList soundFolders;

    /**
     * Start time of the application.
     */
    private Calendar startTime;

    /**
     * Disable input for the specified channel.
     */
    public final void disableInput(Component channel) {
        // Does nothing until the input manager has been attached at the end of the constructor.
        if (inputManager != null) inputManager.applyCursor(true, channel);
    }

    /**
     * Enable input for the specified channel.
     */
    public final void enableInput(Component channel) {
        if (inputManager != null) inputManager.applyCursor(false, channel);
    }

    /**
     * The input manager
     */
    private CursorManager inputManager;

    /**
     * Makes sure the input device is chosen once the window is up; StartThreadTask starts it. The
     * devices are scanned only once, by whoever asks for the device first.
     */
    final Thread inputDeviceThread = new Thread(new Runnable() {
        public void run() {
            ControllerInput.getInstance().getDevice();
        }
    });

    /**
     * Returns the hudStickSizeSetting.
     *
     * @return the hudStickSizeSetting
     */
    public final Adjustable getHudStickSizeSetting() {
        return hudStickSizeSetting;
    }

    /**
     * Returns the hudStallSizeSetting.
     *
     * @return the hudStallSizeSetting
     */
    public final HudStallSizeSetting getHudStallSizeSetting() {
        return hudStallSizeSetting;
    }

    /**
     * Returns the hudSideSlipSizeSetting.
     *
     * @return the hudSideSlipSizeSetting
     */
    public final HudSideSlipSizeSetting getHudSideSlipSizeSetting() {
        return hudSideSlipSizeSetting;
    }

    /**
     * Returns the hudSlipSizeSetting.
     *
     * @return the hudSlipSizeSetting
     */
    public final HudSlipSizeSetting getHudSlipSizeSetting() {
        return hudSlipSizeSetting;
    }

    /**
     * Returns the hudWindSizeSetting.
     *
     * @return the hudWindSizeSetting
     */
    public final HudWindSizeSetting getHudWindSizeSetting() {
        return hudWindSizeSetting;
    }

    /**
     * Returns the statusBarSizeSetting.
     *
     * @return the statusBarSizeSetting
     */
    public final NullFloatSetting getStatusBarSizeSetting() {
        return statusBarSizeSetting;
    }

    /**
     * Returns the keyDefinitionsSizeSetting.
     *
     * @return the keyDefinitionsSizeSetting
     */
    public final FixedScale getKeyDefinitionsSizeSetting() {
        return keyDefinitionsSizeSetting;
    }

    /**
     * HUD stick size setting.
     */
    private HudStickSizeSetting hudStickSizeSetting = new HudStickSizeSetting(this);

    /**
     * HUD stall size setting.
     */
    private HudStallSizeSetting hudStallSizeSetting = new HudStallSizeSetting(this);

    /**
     * HUD side slip size setting.
     */
    private HudSideSlipSizeSetting hudSideSlipSizeSetting = new HudSideSlipSizeSetting(this);

    /**
     * HUD slip size setting.
     */
    private HudSlipSizeSetting hudSlipSizeSetting = new HudSlipSizeSetting(this);

    /**
     * HUD wind size setting.
     */
    private HudWindSizeSetting hudWindSizeSetting = new HudWindSizeSetting(this);

    /**
     * Status bar size setting.
     */
    private NullFloatSetting statusBarSizeSetting = new NullFloatSetting(this);

    /**
     * Statistics overlay size setting.
     */
    private FixedScale keyDefinitionsSizeSetting = new FixedScale(this);

    /**
     * Get jME settings.
     */
    public final AppSettings getAppSettings() {

        // use the cached setings if the reference is available
        if (settings != null) {

            // restore the cashed window size
            settings.setWidth(Display.getWidth());
            // On later calls the cached settings are returned with only width and height refreshed
            // from the live display; samples, vsync and frame rate keep the values from the first
            // build.
            settings.setHeight(Display.getHeight());

            return settings;
        }

        AppSettings result = new AppSettings(true);

        // init standard data
        result.setSamples(ViewSettings.getInstance().getAntialiasingNumber());
        result.setVSync(ViewSettings.getInstance().isVsync());

        int frameRate = ViewSettings.getInstance().getMaxFpsAsInteger();

        // Zero and negative stored frame rates all become -1, which jME treats as no frame rate
        // cap.
        if (frameRate <= 0) {
            frameRate = -1;
        }

        result.setFrameRate(frameRate);
        result.setRenderer("LWJGL-OpenGL2");

        Toolkit.getDefaultToolkit().getScreenSize();

        // load the current windowSize; quit stores it 12 pixels larger than the display
        result.setWidth(windowSize.getWidth() - 12);
        // On the first call windowSize must already be loaded, which is why the constructor reads
        // it before calling this method.
        result.setHeight(windowSize.getHeight() - 12);

        return result;
    }

    /**
     * Flag for the 5 channels warning.
     */
    private boolean showFiveChannelsWarning;

    /**
     * Sets the showFiveChannelsWarning.
     *
     * @param showFiveChannelsWarning the showFiveChannelsWarning to set
     */
    public final void setShowFiveChannelsWarning(boolean showFiveChannelsWarning) {
        this.showFiveChannelsWarning = showFiveChannelsWarning;
    }

    /**
     * Returns the showFiveChannelsWarning.
     *
     * @return the showFiveChannelsWarning
     */
    public final boolean isShowFiveChannelsWarning() {
        return showFiveChannelsWarning;
    }

    /**
     * Returns the inputManager.
     *
     * @return the inputManager
     */
    public final CursorManager getInputManager() {
        return inputManager;
    }

    /**
     * Instance reference.
     */
    private static MainApplication instance;

    /**
     * Returns the instance.
     *
     * @return the instance
     */
    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Call gc.
     */
    public static void collectGarbage() {
        System.gc();
    }
}
