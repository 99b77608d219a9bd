/*
 * Base jME application that owns a 3D root node and a GUI node, attaches them to the main and GUI
 * viewports on initialize, and runs its own frame loop in update. Subclasses supply initGame,
 * called once after the viewports exist. They may override updateGame, called each unpaused frame
 * between the app-state update and the scene-graph updates. Focus changes pause and resume both
 * the engine and the shared PauseManager.
 */
package net.ZaldeVel.app;

import com.jme3.app.Application;
import com.jme3.app.LegacyApplication;
import com.jme3.renderer.queue.RenderQueue.Bucket;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial.CullHint;
import com.jme3.system.JmeSystem;

import java.net.MalformedURLException;
import java.net.URL;

import net.ZaldeVel.runtime.PauseManager;

public abstract class BaseApplication extends LegacyApplication {
    protected Node rootNode;
    private Node guiNode;

    public BaseApplication() {
        this.rootNode = new Node("Root Node");
        this.guiNode = new Node("Gui Node");
    }

    public void handleError(String message, Throwable t) {
        super.handleError(message, t);
    }

    @Override
    public void start() {
        super.start();
    }

    public final Node getGuiNode() {
        return this.guiNode;
    }

    @Override
    public void initialize() {
        super.initialize();
        // The Gui bucket renders the node as a 2D overlay, and CullHint.Never keeps HUD elements
        // from being frustum-culled.
        this.guiNode.setQueueBucket(Bucket.Gui);
        this.guiNode.setCullHint(CullHint.Never);
        this.viewPort.attachScene(this.rootNode);
        this.guiViewPort.attachScene(this.guiNode);
        this.initGame();
    }

    @Override
    public void update() {
        super.update();
        // Nothing advances or renders while speed is 0 or the app is paused. tpf is scaled by
        // speed, so a 0.016 s frame at speed 0.5 passes 0.008 to every update. Logical state is
        // updated before geometric state, and both before render, because jME refuses to render a
        // scene graph whose geometric state is stale.
        if (speed != 0.0F && !paused) {
            float tpf = this.timer.getTimePerFrame() * speed;
            this.stateManager.update(tpf);
            this.updateGame(tpf);
            this.rootNode.updateLogicalState(tpf);
            this.guiNode.updateLogicalState(tpf);
            this.rootNode.updateGeometricState();
            this.guiNode.updateGeometricState();
            this.stateManager.render(this.renderManager);
            this.renderManager.render(tpf, this.context.isRenderable());
            this.stateManager.postRender();
        }
    }

    public abstract void initGame();

    public void updateGame(float tpf) {
    }

    public final void loadAssetConfig() {
        String configUrl;
        if (this.settings != null && (configUrl = this.settings.getString("AssetConfigURL")) != null) {
            URL cfg = null;

            try {
                cfg = new URL(configUrl);
            } catch (MalformedURLException e) {
            }

            // A malformed URL is retried as a classpath resource. If that also fails, the method
            // returns before reaching the desktop default below, leaving assetManager as it was.
            if (cfg == null && (cfg = Application.class.getClassLoader().getResource(configUrl)) == null) {
                return;
            }

            this.assetManager = JmeSystem.newAssetManager(cfg);
        }

        if (this.assetManager == null) {
            this.assetManager = JmeSystem.newAssetManager(Thread.currentThread().getContextClassLoader().getResource("com/jme3/asset/Desktop.cfg"));
        }

    }

    public void gainFocus() {
        // Resumes when pausing on focus loss is on, or when the app is paused for any other
        // reason. The input reset clears the key and button state the input manager had recorded.
        if (this.isPauseOnLostFocus() || this.paused) {
            this.paused = false;
            this.context.setAutoFlushFrames(true);
            if (this.inputManager != null) {
                this.inputManager.reset();
            }

            PauseManager.getInstance().setPaused(false);
        }
    }

    public void loseFocus() {
        if (this.isPauseOnLostFocus()) {
            this.paused = true;
            this.context.setAutoFlushFrames(false);
            PauseManager.getInstance().setPaused(true);
        }
    }
}
