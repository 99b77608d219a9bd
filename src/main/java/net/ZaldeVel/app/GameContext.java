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

    // -- members added by the other parts go above this line --
}
