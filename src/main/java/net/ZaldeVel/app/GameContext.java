package net.ZaldeVel.app;

import com.jme3.niftygui.NiftyJmeDisplay;
import com.jme3.scene.Node;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.LayerBuilder;
import de.lessvoid.nifty.builder.ScreenBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

import java.util.Vector;

import net.ZaldeVel.engine.RopeRegistry;
import net.ZaldeVel.sky.RenderItem;

/**
 * The jME application of the simulator: it owns the scene graph, the Nifty GUI with the menu bar,
 * the queues of objects to attach to and detach from the scene, and runs the per-frame tasks.
 */
public class GameContext extends BaseApplication {

    private final Vector<RenderItem> attachQueue = new Vector<RenderItem>();

    private final Vector<RenderItem> detachQueue = new Vector<RenderItem>();

    private Nifty nifty;

    private Screen screen;

    @Override
    public void initGame() {
        NiftyJmeDisplay display = NiftyJmeDisplay.newNiftyJmeDisplay(assetManager, inputManager, audioRenderer, guiViewPort);
        nifty = display.getNifty();
        nifty.loadStyleFile("nifty-default-styles.xml");
        nifty.loadControlFile("nifty-default-controls.xml");
        new ScreenBuilder("id_screen") {{
            layer(new LayerBuilder("root") {{
                childLayoutAbsolute();
            }});
        }}.build(nifty);
        nifty.gotoScreen("id_screen");
        screen = nifty.getCurrentScreen();
        guiViewPort.addProcessor(display);
    }

    @Override
    public void updateGame(float tpf) {
        RopeRegistry.getInstance().update((long) (tpf * 1.0e9f));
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
     * Told by a download window when it opens and closes. Still to do once the Options menu is
     * attached here: grey out the category's menu entry meanwhile, with
     * helpMenu.setItemChecked(category, open).
     */
    public void setDownloadWindowOpen(int category, boolean open) {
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

    /** After the start-up the controller flies the player's helicopter and the camera follows it. */
    @Override
    public void initialize() {
        super.initialize();
        net.ZaldeVel.input.ControllerInput.getInstance().attach(this);
        CameraControl.getInstance().attach(this);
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
    }    // -- members added by the other parts go above this line --
}
