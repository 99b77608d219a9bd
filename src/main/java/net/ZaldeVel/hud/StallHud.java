package net.ZaldeVel.hud;

import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.asset.plugins.UrlLocator;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;

import net.ZaldeVel.menu.MainApplication;

/**
 * HUD element that shows a stall bar, an omega bar and a tail bar over a
 * background image.
 */
public final class StallHud extends HudElement {

    private float stallValue;   // current stall level, capped at 1

    private float omegaValue;   // current omega level, capped at 1

    private float tailValue;

    private float shownStall; 	// last stall value that was applied to the HUD bar

    private float shownOmega;   // last omega value that was applied to the HUD bar

    private float shownTail;

    private Geometry stallBar;

    private Geometry omegaBar;

    private Geometry tailBar;

    private AssetManager assetManager;

    /**
     * Constructs the stall HUD element, using the stall texture as background
     * and the bar textures for the bars.
     *
     * @param mainApp The main application.
     * @param barValues The source of the bar values.
     */
    public StallHud(MainApplication mainApp, HudPosition barValues) {
        super(mainApp.getGame(), 100, 400, mainApp.getHudStallSizeSetting(), // background quad dimensions
                barValues, true);

        // The -1000 start values are far from any capped level, so the first setLevels call always
        // passes the 0.02 check and scales all three bars.
        shownStall = -1000;
        shownOmega = -1000;
        shownTail = -1000;

        // Get the game's asset manager.
        assetManager = mainApp.getGame().getAssetManager();

        // Create a node for this HUD element.
        this.node = new Node();

        // Create the background quad with the stall background texture.
        // Material will use unshaded definition to project on HUD.
        Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        // Registered before the three textures are loaded, and it has to stay registered until
        // stb1.png below has been loaded.
        app.getAssetManager().registerLocator(MainApplication.class.getResource("/sta.png").toString(), UrlLocator.class);
        Texture tex = assetManager.loadTexture("sta.png");
        mat.setTexture("ColorMap", tex);
        mat.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

        // Create the background quad and attach it to the node.
        Geometry background = new Geometry("stalldisplay", new Quad(100, 400));
        background.setMaterial(mat);
        node.attachChild(background);

        // Create the stall bar quad with the stall bar texture.
        // Material will use unshaded definition to project on HUD.
        mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        tex = assetManager.loadTexture("stb0.png");
        mat.setTexture("ColorMap", tex);
        mat.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

        // A 20x20 quad that setLevels stretches vertically by up to 16, so a full bar is 320 units
        // tall.
        stallBar = new Geometry("omegaBar", new Quad(20, 20));
        stallBar.setMaterial(mat);
        stallBar.setLocalTranslation(20, 60, 0);
        node.attachChild(stallBar);

        // The tail bar shares the stb0.png material with the stall bar. setLevels stretches it
        // horizontally rather than vertically.
        tailBar = new Geometry("tailbar", new Quad(20, 20));
        tailBar.setMaterial(mat);
        tailBar.setLocalTranslation(15, 10, 0);
        node.attachChild(tailBar);

        // Create the omega bar quad with the second bar texture.
        // Material will use unshaded definition to project on HUD.
        mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        tex = assetManager.loadTexture("stb1.png");
        mat.setTexture("ColorMap", tex);
        mat.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
        // Unregistered only after the last texture load. Any texture loaded after this point
        // cannot be found through this locator.
        app.getAssetManager().unregisterLocator(MainApplication.class.getResource("/sta.png").toString(), UrlLocator.class);

        ((DesktopAssetManager)app.getAssetManager()).clearCache();

        omegaBar = new Geometry("omegaBar", new Quad(20, 20));
        omegaBar.setMaterial(mat);
        omegaBar.setLocalTranslation(70, 60, 0);
        node.attachChild(omegaBar);

        updateLayout();
    }


    /**
     * Updates the stall, omega and tail bars. Each value is capped at 1 and a
     * bar is only rescaled when its value changed by more than 0.02.
     *
     * @param stall The new stall level; scaled by 1.1 before capping.
     * @param omega The new omega level.
     * @param tail The new tail level.
     */
    public final void setLevels(float stall, float omega, float tail) {

        // The 1.1 factor makes the bar full before the input reaches 1. For example, 0.5 gives
        // 0.55, and about 0.91 already reaches the cap.
        stallValue = stall * 1.1f;

        if (stallValue > 1.0f){
            stallValue = 1.0f;
        }

      // The shown value only moves when the bar is rescaled. Changes of 0.01 per call therefore
      // build up until they exceed 0.02.
      if (Math.abs(stallValue - shownStall) > 0.02) {
        shownStall = stallValue;
        // The height scale is 16 times the level. At 0.5 the 20-unit quad is 160 tall, and at 1 it
        // is 320.
        stallBar.setLocalScale(1, 16 * stallValue, 1);
      }

        omegaValue = omega;

        if (omegaValue > 1.0f){
            omegaValue = 1.0f;
        }

      if (Math.abs(omegaValue - shownOmega) > 0.02) {
          shownOmega = omegaValue;
          omegaBar.setLocalScale(1, (16 * omegaValue), 1);
      }

      tailValue = tail;

      if (tailValue > 1.0f){
          tailValue = 1.0f;
      }

      if (Math.abs(tailValue - shownTail) > 0.02) {
          shownTail = tailValue;
          // The tail bar grows in width instead. At level 1 the 20-unit quad is 70 wide, and at
          // 0.5 it is 35.
          tailBar.setLocalScale(3.5f * tailValue, 1, 1);
      }

    }
}
