package net.ZaldeVel.app;

import com.jme3.input.KeyInput;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseAxisTrigger;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.niftygui.NiftyJmeDisplay;
import com.jme3.scene.Node;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.LayerBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.ScreenBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.controls.ButtonMapping;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.game.TrafficManager;
import net.ZaldeVel.hud.DragManager;
import net.ZaldeVel.hud.LoadRequest;
import net.ZaldeVel.hud.LoadRequestType;
import net.ZaldeVel.hud.ViewIndicator;
import net.ZaldeVel.menu.HelpMenu;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.menu.MainMenu;
import net.ZaldeVel.menu.MenuActions;
import net.ZaldeVel.menu.SceneMenuController;
import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.nifty.DemoPopup;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.NiftyScreenController;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.nifty.ResizeBroadcaster;
import net.ZaldeVel.player.PlaybackController;
import net.ZaldeVel.scene.FlyingObject;
import net.ZaldeVel.scene.SceneAttacher;
import net.ZaldeVel.scene.SceneDetacher;
import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.task.TimedTask;
import net.ZaldeVel.ui2.SplashWindow;
import net.ZaldeVel.sky.RenderItem;

/**
 * The jME application of the simulator: it owns the scene graph, the Nifty GUI with the menu bar,
 * the queues of objects to attach to and detach from the scene, and runs the per-frame tasks.
 */
public class GameContext extends BaseApplication {

    private final Vector<RenderItem> attachQueue = new Vector<RenderItem>();

    private final Vector<RenderItem> detachQueue = new Vector<RenderItem>();

    private final CountDownLatch started = new CountDownLatch(1);

    private final MainApplication app;

    private Nifty nifty;

    private Screen screen;

    private MainMenu mainMenu;

    private SplashWindow splash;

    private JProgressBar progressBar;

    private LoadRequest loading;

    private Thread renderThread;

    private final CatalogController catalogController = new CatalogController();

    /** The menus the main menu hands over when it is built. */
    public SceneMenuController sceneMenuController;

    public ViewMenu viewMenu;

    public HelpMenu helpMenu;

    /** How the arrow keys move the view: 2 moves the camera itself, any other mode pans. */
    public int viewMode;

    /** The camera the arrow keys move in view mode 2. */
    public CameraControl cameraDrag;

    /** The view of the helicopter on screen. */
    public ViewIndicator viewScreen = ViewIndicator.getInstance();

    /** The settings the View menu's flight path flag goes to; the flight path display reads it. */
    public ConfigSettings controller = ConfigSettings.getInstance();

    /** The map of the flight and its screen: none is drawn (see MapView). */
    public MapView mapPanel;

    public MapView mapScreen;

    /** The asset manager exists from the start, so the caller may load assets right after launch. */
    public GameContext(MainApplication app) {
        this.app = app;
        loadAssetConfig();
    }

    public MainApplication getApplication() {
        return app;
    }

    /** Starts the engine and returns once the window and its menus are set up. */
    public void launch() {
        Statistics.getInstance().addStartCount(1);
        start();
        try {
            started.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void initGame() {
        renderThread = Thread.currentThread();
        NiftyJmeDisplay display = NiftyJmeDisplay.newNiftyJmeDisplay(assetManager, inputManager, audioRenderer, guiViewPort);
        nifty = display.getNifty();
        nifty.loadStyleFile("nifty-default-styles.xml");
        nifty.loadControlFile("nifty-default-controls.xml");
        nifty.loadStyleFile("helix-styles.xml");
        NiftyScreenController controller = NiftyScreenController.getInstance();
        controller.setNifty(nifty);
        controller.setSimulation(this);
        new ScreenBuilder("id_screen", controller) {{
            layer(new LayerBuilder("root") {{
                childLayoutAbsolute();
                // A press and release on the free screen grab and drop the HUD meters; a click
                // there takes the keyboard focus from the chat's text field, so the keys fly again.
                panel(new PanelBuilder("dragArea") {{
                    focusable(true);
                    x("0px");
                    y("0px");
                    width("100%");
                    height("100%");
                    interactOnClick("mouseClicked()");
                    interactOnRelease("mouseReleased()");
                }});
                // The menu bar shows while the mouse is over the top of the screen.
                panel(new PanelBuilder("menuBand") {{
                    x("0px");
                    y("0px");
                    width("100%");
                    height("40px");
                    interactOnMouseOver("showMenu()");
                }});
            }});
        }}.build(nifty);
        nifty.gotoScreen("id_screen");
        screen = nifty.getCurrentScreen();
        guiViewPort.addProcessor(display);

        FontManager.getInstance().setApp(this);
        PopupManager.getInstance().init(this);
        TargetManager.getInstance().setGame(this);
        SceneAttacher.getInstance().setHost(this);
        SceneDetacher.getInstance().setHost(this);
        cameraDrag = CameraControl.getInstance();
        cameraDrag.attach(this);
        net.ZaldeVel.input.ControllerInput.getInstance().attach(this);

        inputManager.addMapping("zoomin", new KeyTrigger(MainApplication.zoomInKey));
        inputManager.addMapping("zoomout", new KeyTrigger(MainApplication.zoomOutKey));
        inputManager.addMapping("left", new KeyTrigger(KeyInput.KEY_LEFT));
        inputManager.addMapping("right", new KeyTrigger(KeyInput.KEY_RIGHT));
        inputManager.addMapping("up", new KeyTrigger(KeyInput.KEY_UP));
        inputManager.addMapping("down", new KeyTrigger(KeyInput.KEY_DOWN));
        inputManager.addMapping("shiftl", new KeyTrigger(KeyInput.KEY_LSHIFT));
        inputManager.addMapping("shiftr", new KeyTrigger(KeyInput.KEY_RSHIFT));
        ActionInputHandler keys = new ActionInputHandler(this);
        inputManager.addListener(keys, "zoomin", "zoomout", "left", "right", "up", "down", "shiftl", "shiftr");
        registerActions(keys);
        net.ZaldeVel.input.ControllerInput.getInstance().mapKeys(inputManager);
        inputManager.addMapping("drag", new MouseAxisTrigger(MouseInput.AXIS_X, false), new MouseAxisTrigger(MouseInput.AXIS_X, true),
                new MouseAxisTrigger(MouseInput.AXIS_Y, false), new MouseAxisTrigger(MouseInput.AXIS_Y, true));
        inputManager.addListener(new AnalogInputHandler(this), "drag");
        inputManager.setCursorVisible(true);

        mainMenu = new MainMenu(app, this, nifty, screen);
        ResizeBroadcaster.getInstance().dispatchSize(settings.getWidth(), settings.getHeight());
        started.countDown();
    }

    /** An error of the engine is written to the log and stops the engine. */
    @Override
    public void handleError(String message, Throwable t) {
        Logger.getLogger(GameContext.class.getName()).log(Level.SEVERE, message, t);
        stop();
    }

    @Override
    public void updateGame(float tpf) {
        TaskScheduler.getInstance().update((long) (tpf * 1.0e9f));
        // the tasks stand still during the user's pause, but the controller's buttons work on, so that
        // a button set to "Resume" can end it
        if (SimulationControl.getInstance().isPaused() && !SimulationControl.getInstance().isModal()) {
            net.ZaldeVel.input.ControllerInput.getInstance().update(TaskScheduler.getInstance().getTime());
        }
        runLoad();
        SceneAttacher.getInstance().attachPending();
        SceneDetacher.getInstance().drain();
    }

    public Nifty getNifty() {
        return nifty;
    }

    public Screen getScreen() {
        return screen;
    }

    /** The root layer of the screen, the parent of the windows built in code. */
    public Element getRootElement() {
        return screen.findElementById("root");
    }

    public Node getHudNode() {
        return getGuiNode();
    }

    /** Queues an object to be attached to its node in the next frame. */
    public void addRenderItem(RenderItem item) {
        attachQueue.add(item);
    }

    /** Queues an object to be detached from its node in the next frame. */
    public void removeRenderItem(RenderItem item) {
        detachQueue.add(item);
    }

    public Vector<RenderItem> getAttachQueue() {
        return attachQueue;
    }

    public Vector<RenderItem> getDetachQueue() {
        return detachQueue;
    }

    private net.ZaldeVel.update.ItemLibrary library;

    /** The installed items of the five download categories, read when first asked for. */
    public synchronized net.ZaldeVel.update.ItemLibrary getLibrary() {
        if (library == null) {
            library = new net.ZaldeVel.update.ItemLibrary();
        }
        return library;
    }

    /**
     * Told by a download window when it opens and closes: the category's Options menu entry is
     * greyed out meanwhile. The menu changes on the render thread.
     */
    public void setDownloadWindowOpen(final int category, final boolean open) {
        enqueue(new Runnable() {
            public void run() {
                helpMenu.setItemChecked(category, open);
            }
        });
    }

    /** The node of the scene that the objects, the ropes and the sky hang from. */
    public Node getScene() {
        return rootNode;
    }

    /**
     * The helicopter the player flies: the helicopter in the scene that the physics world moves
     * (remote and replayed helicopters are moved from outside), or null.
     */
    public net.ZaldeVel.sky.Helicopter getPlayerHelicopter() {
        for (com.jme3.scene.Spatial child : rootNode.getChildren()) {
            if (child instanceof net.ZaldeVel.sky.Helicopter) {
                net.ZaldeVel.sky.Helicopter helicopter = (net.ZaldeVel.sky.Helicopter) child;
                if (helicopter.getType().equals("Helicopter") && !helicopter.getModel().isExcluded()) {
                    return helicopter;
                }
            }
        }
        return null;
    }

    /** Hands the wind the wind dialog stored to the physics world. */
    public void applySettings() {
        net.ZaldeVel.model.physics.PhysicsWorld.getInstance().readWind(new net.ZaldeVel.config.ConfigStore());
    }

    /** Has the helicopter and ambient sounds follow the sound settings just stored. */
    public void applySoundSettings() {
        net.ZaldeVel.game.AudioManager.getInstance().applySettings();
    }

    /** Whether the helicopter sounds are switched on. */
    public boolean isSoundEnabled() {
        return net.ZaldeVel.game.AudioManager.getInstance().isSoundEnabled();
    }

    /** The scene's airport and lightness. */
    public net.ZaldeVel.game.SceneManager getSceneManager() {
        return net.ZaldeVel.game.SceneManager.getInstance();
    }

    /** The width of the canvas the scene is drawn on, in pixels. */
    public int getCanvasWidth() {
        return settings.getWidth();
    }

    public int getCanvasHeight() {
        return settings.getHeight();
    }

    /**
     * Restarts the display with a canvas of the given size and tells the size listeners. The
     * window stays a window: the sizes offered pair any of the screen's widths with any of its
     * heights, which a fullscreen display could not show.
     */
    public void resizeCanvas(int width, int height, boolean fullscreen) {
        settings.setResolution(width, height);
        restart();
        net.ZaldeVel.nifty.ResizeBroadcaster.getInstance().dispatchSize(width, height);
    }


    /** The active input device: the controller the helicopter is flown with, and the key mapping. */
    public net.ZaldeVel.input.InputDevice getInputDevice() {
        return net.ZaldeVel.input.ControllerInput.getInstance().getDevice();
    }

    /** Whether the controller dialog has assigned axes to the channels. */
    public boolean isControllerConfigured() {
        return net.ZaldeVel.input.ControllerInput.getInstance().getAssignment().isConfigured();
    }

    /** Puts every object of the scene back where it was placed, as a training does before it starts. */
    public void resetScene() {
        for (com.jme3.scene.Spatial child : rootNode.getChildren()) {
            if (child instanceof net.ZaldeVel.sky.Helicopter) {
                ((net.ZaldeVel.sky.Helicopter) child).getModel().reset();
            }
        }
    }

    /** Told by the failure dialog when the failure settings were changed; stores them. */
    public void onFailuresChanged(boolean changed) {
        if (changed) {
            net.ZaldeVel.config.FailureSettings.getInstance().save();
        }
    }

    /**
     * Puts the player's helicopter back where it was placed and starts the running training's
     * exercise again.
     */
    public void resetHelicopter() {
        net.ZaldeVel.sky.Helicopter heli = getPlayerHelicopter();
        if (heli != null) {
            heli.getModel().reset();
        }
        net.ZaldeVel.ui.InputState.getInstance().resetTraining();
    }

    /**
     * The pilot's reset of the helicopter (menu, key or controller button); with "count a reset as
     * crash" set in the global settings, it counts a crash unless the helicopter crashed already.
     */
    public void resetHelicopterByPilot() {
        net.ZaldeVel.sky.Helicopter heli = getPlayerHelicopter();
        if (heli != null && !heli.getModel().isCrashed() && net.ZaldeVel.config.ViewSettings.getInstance().isResetAsCrash()) {
            Statistics.getInstance().addCrashCount(1);
        }
        resetHelicopter();
    }

    public MainMenu getMainMenu() {
        return mainMenu;
    }

    /** The splash window and its progress bar, shown while the program starts. */
    public void setSplashScreen(SplashWindow splash) {
        this.splash = splash;
    }

    public void setProgressBar(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** Stops drawing frames, so the program can save its state before the engine stops. */
    public void stopRendering() {
        paused = true;
    }

    /**
     * The camera sees from 0.1 m to 10 km with the view angle of the camera control, from the first
     * frame on.
     */
    public void setupViews() {
        enqueue(new Runnable() {
            public void run() {
                cam.setFrustumPerspective(CameraControl.getInstance().getDefaultAngle(), (float) cam.getWidth() / cam.getHeight(), 0.1f, 10000f);
            }
        });
    }

    /** The stored start mode is the mode of the arrow keys. */
    public void applyStartMode(int mode) {
        viewMode = mode;
    }

    /**
     * The start is over: the splash is gone, and the demo reminder shows for ten seconds before it
     * can be closed.
     */
    public void onStartupComplete() {
        splash = null;
        progressBar = null;
        enqueue(new Runnable() {
            public void run() {
                DemoPopup.getInstance().init(GameContext.this);
                DemoPopup.getInstance().open();
                new TimedTask(10.0f, true) {
                    @Override
                    public boolean update(long tpfNs) {
                        timeLeft -= tpfNs * 1.0e-9f;
                        DemoPopup.getInstance().setProgress(100.0f * (1.0f - Math.max(timeLeft, 0.0f) / 10.0f));
                        if (timeLeft > 0.0f) {
                            return false;
                        }
                        DemoPopup.getInstance().onPopupReady();
                        return true;
                    }
                };
            }
        });
    }

    /** How often the program has been started, this start included. */
    public int getStartCount() {
        return Statistics.getInstance().getStartCount();
    }

    /** The author written into saved scenes: the pilot's name. */
    public String getAuthorName() {
        return app.getPreferences().getPlayerName();
    }

    /** The window title, shown as the About dialog's information. */
    public String getInfo() {
        return settings.getTitle();
    }

    /** Takes over the size of the window, which the user may have changed. */
    public void refresh() {
        settings.setResolution(cam.getWidth(), cam.getHeight());
    }

    public void pressMouse() {
        Vector2f cursor = inputManager.getCursorPosition();
        DragManager.getInstance().press(cursor.x, cursor.y);
    }

    public void releaseMouse() {
        Vector2f cursor = inputManager.getCursorPosition();
        DragManager.getInstance().endDrag(cursor.x, cursor.y);
    }

    /** The mouse moved without dragging: the cursor shows again and its idle time starts over. */
    public void resetDragState() {
        if (app.getInputManager() != null) {
            CursorManager.getInstance().resetIdle();
        }
    }

    /** Turns the camera to its target at once, after the arrow keys moved it. */
    public static void resetCameraFocus() {
        CameraControl.getInstance().update(TaskScheduler.getInstance().getTime());
    }

    /** Takes the player's helicopter out of the scene. */
    public void removeHelicopter() {
        net.ZaldeVel.sky.Helicopter heli = getPlayerHelicopter();
        if (heli != null) {
            removeRenderItem(new RenderItem(heli, getScene()));
        }
    }

    /** Takes the placed utilities out of the scene. */
    public void removeUtilities() {
        for (com.jme3.scene.Spatial child : rootNode.getChildren()) {
            if (child instanceof net.ZaldeVel.scene.StaticObject) {
                removeRenderItem(new RenderItem(child, getScene()));
            }
        }
    }

    /** The objects' present places become the places a reset puts them back to. */
    public void storePositions() {
        for (com.jme3.scene.Spatial child : rootNode.getChildren()) {
            if (child instanceof net.ZaldeVel.sky.Helicopter) {
                Vector3f position = child.getLocalTranslation();
                ((net.ZaldeVel.sky.Helicopter) child).getModel().setPosition(position.x, position.y, position.z);
            }
        }
    }

    /** Whether the controller has an axis of its own for the throttle. */
    public boolean isFiveChannelInput() {
        return net.ZaldeVel.input.ControllerInput.getInstance().getAssignment().getCurve(net.ZaldeVel.scene.InputChannel.THROTTLE) != null;
    }

    /** Whether the player's helicopter takes its throttle from a channel of its own. */
    public boolean isFiveChannelMode() {
        net.ZaldeVel.sky.Helicopter heli = getPlayerHelicopter();
        return heli != null && heli.getInput() != null && !heli.getInput().getFirstOption() && !heli.getInput().getSecondOption();
    }

    /** The aircraft of the scene: the player's, and the others when online. */
    public TrafficManager getVehicleManager() {
        return TrafficManager.getInstance();
    }

    /**
     * What the functions a key or controller button can be given do; a key bound to a function in
     * the device's key mapping fires it when released.
     */
    private void registerActions(ActionInputHandler keys) {
        ButtonMapping mapping = ButtonMapping.getInstance();
        mapping.setAction("airportSelection", new ThrottledAction() {
            void run() { MenuActions.getInstance().showAirportSelection(); }
        });
        mapping.setAction("helicopterSelection", new ThrottledAction() {
            void run() { MenuActions.getInstance().showHelicopterSelection(); }
        });
        mapping.setAction("sceneSelection", new ThrottledAction() {
            void run() { MenuActions.getInstance().showSceneSelection(); }
        });
        mapping.setAction("utilitySelection", new ThrottledAction() {
            void run() { MenuActions.getInstance().showUtilitySelection(); }
        });
        mapping.setAction("pause", new ThrottledAction() {
            void run() { SimulationControl.getInstance().pause(); }
        });
        mapping.setAction("resume", new ThrottledAction() {
            void run() { SimulationControl.getInstance().resume(); }
        });
        mapping.setAction("resetHelicopter", new ThrottledAction() {
            void run() { resetHelicopterByPilot(); }
        });
        mapping.setAction("removeHelicopter", new ThrottledAction() {
            void run() { removeHelicopter(); }
        });
        mapping.setAction("removeUtilities", new ThrottledAction() {
            void run() { removeUtilities(); }
        });
        mapping.setAction("resetScene", new ThrottledAction() {
            void run() { MenuActions.getInstance().resetScene(); }
        });
        mapping.setAction("storePosMenu", new ThrottledAction() {
            void run() { storePositions(); }
        });
        mapping.setAction("recordStop", new ThrottledAction() {
            void run() { PlaybackController.getInstance().tick(); }
        });
        mapping.setAction("playStop", new ThrottledAction() {
            void run() { PlaybackController.getInstance().togglePlayback(false, false); }
        });
        String[] names = mapping.getActions();
        net.ZaldeVel.input.InputDevice device = getInputDevice();
        if (device != null) {
            for (java.util.Map.Entry<Integer, Integer> key : device.getKeyMapping().entrySet()) {
                if (key.getValue() >= 0 && key.getValue() < names.length) {
                    inputManager.addMapping(names[key.getValue()], new KeyTrigger(key.getKey()));
                    inputManager.addListener(keys, names[key.getValue()]);
                }
            }
        }
    }

    /** Stops the simulation while a scene or flight loads, and lets it go on afterwards. */
    public void setSimulationStopped(boolean stopped) {
        SimulationControl.getInstance().setStopped(stopped);
    }

    /**
     * Runs a queued load: the first frame shows its loading notice, the next one loads, as stage 1
     * of the application's scene or airport load.
     */
    private void runLoad() {
        if (loading == null) {
            loading = TaskScheduler.getInstance().nextRequest();
            if (loading != null && loading.loadingScreen != null) {
                loading.loadingScreen.show();
            }
            return;
        }
        LoadRequest request = loading;
        loading = null;
        if (request.type == LoadRequestType.newAirport) {
            app.switchAirport(request.airportKey, request.airportName, false, false, 1);
        } else {
            app.loadScenario(request.scenarioFile, request.show, request.splash, request.percent, 1, false);
        }
        if (request.loadingScreen != null) {
            request.loadingScreen.hide();
        }
        setSimulationStopped(false);
    }

    /** The helicopters of the scene. */
    public Vector<FlyingObject> getFlyingObjects() {
        Vector<FlyingObject> objects = new Vector<FlyingObject>();
        for (com.jme3.scene.Spatial child : rootNode.getChildren()) {
            if (child instanceof FlyingObject) {
                objects.add((FlyingObject) child);
            }
        }
        return objects;
    }

    /** Loads a saved flight for playback. */
    public void loadReplay(String path, SplashWindow splash, int percent, int stage) {
        PlaybackController.getInstance().loadReplay(path);
        setSimulationStopped(false);
    }

    /** The status line shows its one format. */
    public int getStatusLineFormat() {
        return 0;
    }

    /** Which catalogue the loaded item was chosen from. */
    public CatalogController getCatalogController() {
        return catalogController;
    }

    /** The sky of the airport shown, or null before the first airport is loaded. */
    private net.ZaldeVel.sky.SkyBox skyBox;

    /** Where the pilot stands: at eye height above the centre of the airport. */
    private final Vector3f pilotPosition = new Vector3f();

    /**
     * Loads an airport and shows it in place of the scene before, whose objects leave it. The
     * airport's scene file gives the light, the heights of the ground and of the pilot's eyes and
     * the start position, the terrain and the objects (see addScenery), the ground's friction and
     * crash sensitivity and the ambient sound, and the file's folder the images of the sky. An
     * airport already shown with the chosen texture size keeps its sky unless reload is set. The
     * camera looks from the pilot to the start position.
     *
     * @param key the airport's scene file, relative to the airport folder and without its
     *            extension as scenes store it ("SkyBox/Dietersdorf/Dietersdorf"), or its path
     * @param name the airport's kind of scenery, such as "SkyBox"
     * @param percent the part of the splash's progress that loading the sky's images adds
     * @return whether the airport was loaded: false when its sky could not be
     */
    public boolean loadAirport(String key, String name, net.ZaldeVel.ui2.SplashWindow splash, int percent, boolean reload) {
        String file = net.ZaldeVel.platform.Paths.getAirportPath(key);
        if (!file.endsWith(".xml")) {
            file += ".xml";
        }
        String path = file.substring(net.ZaldeVel.platform.Paths.getAirportDir().length(), file.length() - 4)
                .replace(java.io.File.separatorChar, '/');
        net.ZaldeVel.config.SceneConfig scene = new net.ZaldeVel.config.SceneConfig(file);
        if (reload || skyBox == null || !skyBox.getPath().equals(path) || skyBox.getTextureSize() != MainApplication.skyResolution) {
            net.ZaldeVel.sky.SkyBox sky = new net.ZaldeVel.sky.SkyBox(path, name);
            // the sky's images are named after the scene file, relative to the data folder
            String images = file.substring(net.ZaldeVel.platform.Paths.getDataPath().length(), file.length() - 4)
                    .replace(java.io.File.separatorChar, '/');
            if (!sky.loadSky(images, name, scene.getEyesHeight(), splash, percent)) {
                return false;
            }
            net.ZaldeVel.terrain.MathUtil.setScene(scene);
            net.ZaldeVel.game.AudioManager.getInstance().setAmbientSound(scene.getAmbientSoundPath());
            net.ZaldeVel.model.physics.PhysicsWorld.getInstance().setGround(scene.getFrictionFactorGround(),
                    scene.getCrashSensitivityGround());
            addScenery(sky, scene, images.substring(0, images.lastIndexOf('/') + 1));
            if (skyBox != null) {
                for (com.jme3.light.Light light : skyBox.getLights()) {
                    removeRenderItem(new RenderItem(light, rootNode));
                }
                removeRenderItem(new RenderItem(skyBox, rootNode));
            }
            org.openmali.vecmath2.Vector3f direction = scene.getLightDir();
            com.jme3.light.DirectionalLight sun = new com.jme3.light.DirectionalLight(
                    new Vector3f(direction.getX(), direction.getY(), direction.getZ()).normalizeLocal());
            com.jme3.light.AmbientLight ambient = new com.jme3.light.AmbientLight();
            sky.setLights(new com.jme3.light.Light[] {sun, ambient}, scene.getLightFactor());
            sky.setDirection(direction);
            addGroundPlane(sky, scene);
            skyBox = sky;
            addRenderItem(new RenderItem(sun, rootNode));
            addRenderItem(new RenderItem(ambient, rootNode));
            addRenderItem(new RenderItem(sky, rootNode));
        }
        for (net.ZaldeVel.scene.FlyingObject object : getFlyingObjects()) {
            removeRenderItem(new RenderItem(object, rootNode));
        }
        org.openmali.vecmath2.Point3f start = scene.getStartPoint((short) -1);
        skyBox.setOrigin(start);
        getSceneManager().setScene(skyBox.toAirport());
        pilotPosition.set(0f, scene.getEyesHeight(), 0f);
        cam.setLocation(pilotPosition);
        cam.lookAt(new Vector3f(start.getX(), start.getY(), start.getZ()), Vector3f.UNIT_Y);
        return true;
    }

    /** The sky of the airport shown, or null before the first airport is loaded. */
    public net.ZaldeVel.sky.SkyBox getSkyBox() {
        return skyBox;
    }

    /** Lets the sky just attached, and the lights of the scene, shine with the scene's lightness. */
    public void refreshSky() {
        skyBox.setIntensity(getSceneManager().getLightness());
    }

    /** The airport the scene shows, or null before one is loaded. */
    public net.ZaldeVel.sky.Airport getCurrentAirport() {
        return getSceneManager().getScene();
    }

    /**
     * Puts the object into the scene at the airport's start position; nothing happens for null.
     * A helicopter takes the place of the one the player flew. An object that is still in the
     * scene, such as the helicopter kept when the airport changes, stays in it.
     */
    public void addSceneObject(net.ZaldeVel.sky.SceneObject object) {
        if (object == null) {
            return;
        }
        if (object.getType().equals("Helicopter")) {
            removeHelicopter();
            // the Simulation menu's Coloring and Texturing offer the parts of the helicopter flown
            final net.ZaldeVel.sky.Helicopter heli = (net.ZaldeVel.sky.Helicopter) object;
            enqueue(new Runnable() {
                public void run() {
                    sceneMenuController.setColorData(heli.getColorData());
                    sceneMenuController.setTextureData(heli.getTextureData());
                }
            });
        }
        for (RenderItem item : new Vector<RenderItem>(detachQueue)) {
            if (item.getObject() == object) {
                detachQueue.remove(item);
            }
        }
        org.openmali.vecmath2.Point3f start = skyBox.getOrigin();
        // the object stands on the start position: its lowest point, not its centre, goes there
        object.getModel().setPosition(start.getX(), start.getY() - object.getModel().getGroundOffset(), start.getZ());
        addRenderItem(new RenderItem(object, rootNode));
    }

    /** Puts the object into the scene at the place it was given. */
    public void addStaticObject(net.ZaldeVel.scene.StaticObject object) {
        addRenderItem(new RenderItem(object, rootNode));
    }

    /**
     * Sets the camera where the pilot stands, looking at the player's helicopter, or at the start
     * position when there is none.
     */
    public void updateTowerCamera() {
        net.ZaldeVel.sky.Helicopter heli = getPlayerHelicopter();
        cam.setLocation(pilotPosition);
        if (heli != null) {
            cam.lookAt(heli.getWorldTranslation(), Vector3f.UNIT_Y);
        } else if (skyBox != null) {
            org.openmali.vecmath2.Point3f start = skyBox.getOrigin();
            cam.lookAt(new Vector3f(start.getX(), start.getY(), start.getZ()), Vector3f.UNIT_Y);
        }
    }

    /** Whether the caller runs on the render thread, the only one that may change the GUI. */
    public boolean isRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    /** Half the edge length of the ground plane that shows the shadows, in metres. */
    private static final float GROUND_PLANE_SIZE = 500f;

    /**
     * Lays the airport's ground plane into the sky when its scene file wants shadows on the
     * ground: faces at the height of the ground that show nothing of their own but the shadows
     * cast on them.
     */
    private void addGroundPlane(net.ZaldeVel.sky.SkyBox sky, net.ZaldeVel.config.SceneConfig scene) {
        if (!scene.isShadowOnGround()) {
            return;
        }
        // the faces are given relative to the sky centre, which is at the pilot's eyes
        float y = scene.getGroundHeight() - scene.getEyesHeight();
        float size = GROUND_PLANE_SIZE;
        org.openmali.vecmath2.Point3f a = new org.openmali.vecmath2.Point3f(-size, y, -size);
        org.openmali.vecmath2.Point3f b = new org.openmali.vecmath2.Point3f(-size, y, size);
        org.openmali.vecmath2.Point3f c = new org.openmali.vecmath2.Point3f(size, y, size);
        org.openmali.vecmath2.Point3f d = new org.openmali.vecmath2.Point3f(size, y, -size);
        sky.addFace(a, b, c, scene.getEyesHeight(), 100f, true, true);
        sky.addFace(a, c, d, scene.getEyesHeight(), 100f, true, true);
        sky.buildTopoGeometry();
        sky.attachChild(sky.getTopoNode());
    }

    /**
     * Lays the airport's terrain and objects into the sky. The terrain takes its heights from
     * MathUtil, which holds the scene's height map; it is lit, and its three textures lie over it
     * one above the other by height, each stretched over the whole terrain: the first on the low
     * ground, the second from a third of the way up, the third from two thirds. Each object shows
     * its model file from the airport's folder (dir, relative to the data folder), turned about
     * the vertical by its rotation in degrees; a relative translation stands it that high above
     * the ground.
     */
    private void addScenery(net.ZaldeVel.sky.SkyBox sky, net.ZaldeVel.config.SceneConfig scene, String dir) {
        com.jme3.asset.AssetManager assets = net.ZaldeVel.platform.Paths.getAssetManager();
        net.ZaldeVel.terrain.Terrain terrain = scene.getTerrain();
        if (terrain != null && net.ZaldeVel.terrain.MathUtil.getMapSize() > 0) {
            // the terrain's edge needs 2^n + 1 samples
            int size = 3;
            while (size < net.ZaldeVel.terrain.MathUtil.getMapSize()) {
                size = 2 * size - 1;
            }
            float[] heights = new float[size * size];
            for (int i = 0; i < heights.length; i++) {
                heights[i] = net.ZaldeVel.terrain.MathUtil.getTerrainHeight(
                        terrain.xCenter - terrain.width / 2f + terrain.width * (i % size) / (size - 1),
                        terrain.zCenter - terrain.width / 2f + terrain.width * (i / size) / (size - 1));
            }
            // the blend map's rows run from the terrain's far edge (greatest z) to its near one
            java.nio.ByteBuffer blend = com.jme3.util.BufferUtils.createByteBuffer(4 * size * size);
            for (int i = 0; i < heights.length; i++) {
                float up = (heights[(size - 1 - i / size) * size + i % size] - terrain.minHeight)
                        / (terrain.maxHeight - terrain.minHeight);
                blend.put((byte) 255).put((byte) (255 * com.jme3.math.FastMath.clamp(3f * up - 1f, 0f, 1f)))
                        .put((byte) (255 * com.jme3.math.FastMath.clamp(3f * up - 2f, 0f, 1f))).put((byte) 0);
            }
            blend.flip();
            com.jme3.material.Material material = new com.jme3.material.Material(assets,
                    "Common/MatDefs/Terrain/TerrainLighting.j3md");
            material.setTexture("AlphaMap", new com.jme3.texture.Texture2D(new com.jme3.texture.Image(
                    com.jme3.texture.Image.Format.RGBA8, size, size, blend, com.jme3.texture.image.ColorSpace.Linear)));
            String[] maps = {"DiffuseMap", "DiffuseMap_1", "DiffuseMap_2"};
            for (int i = 0; i < 3; i++) {
                if (terrain.textures[i] != null) {
                    material.setTexture(maps[i], assets.loadTexture(dir + terrain.textures[i].trim()));
                    material.setFloat("DiffuseMap_" + i + "_scale", 1f);
                }
            }
            com.jme3.terrain.geomipmap.TerrainQuad quad = new com.jme3.terrain.geomipmap.TerrainQuad("Terrain",
                    Math.min(size, 65), size, heights);
            quad.setLocalTranslation(terrain.xCenter, 0f, terrain.zCenter);
            quad.setLocalScale(terrain.width / (size - 1), 1f, terrain.width / (size - 1));
            quad.setMaterial(material);
            if (terrain.shadowReceiver) {
                quad.setShadowMode(com.jme3.renderer.queue.RenderQueue.ShadowMode.Receive);
            }
            sky.attachChild(quad);
        }
        for (Object entry : scene.getObjects()) {
            net.ZaldeVel.terrain.SceneObject object = (net.ZaldeVel.terrain.SceneObject) entry;
            com.jme3.scene.Spatial model = net.ZaldeVel.sky.Helicopter.createShape(
                    net.ZaldeVel.platform.Paths.getDataPath() + dir + object.path, 0.5f, 0f, true);
            model.setLocalTranslation(object.x, object.relativeTranslation
                    ? net.ZaldeVel.terrain.MathUtil.getTerrainHeight(object.x, object.z) + object.y : object.y, object.z);
            model.setLocalRotation(new com.jme3.math.Quaternion().fromAngleAxis(
                    object.rotation * com.jme3.math.FastMath.DEG_TO_RAD, Vector3f.UNIT_Y));
            model.setLocalScale(object.scale);
            model.setShadowMode(net.ZaldeVel.game.ShadowManager.toMode(object.shadowCaster, object.shadowReceiver));
            sky.attachChild(model);
        }
    }

    /** The trail the flight path display leaves behind the player's helicopter, run every frame. */
    private final net.ZaldeVel.scene.FlightPath flightPath = new net.ZaldeVel.scene.FlightPath(this);
}
