/*
 * Draws a 600x50 textured bar with a 50x50 marker and moves the marker along x from a direction
 * given as a sine and cosine pair. The constructor builds both geometries and lays them out once.
 * After that, updateBar only moves the marker that the constructor created.
 */
package net.ZaldeVel.hud;

import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.asset.plugins.UrlLocator;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.FastMath;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.menu.MainApplication;

/**
 * HUD bar with an indicator that is moved horizontally according to an angle.
 */
public final class SlipBar extends HudElement {
    private Geometry bar;
    private AssetManager assetManager;

    public SlipBar(MainApplication mainApp, HudPosition values) {
        super(mainApp.getGame(), 600, 50, mainApp.getHudSlipSizeSetting(), values, true);

        assetManager = mainApp.getGame().getAssetManager();

        node = new Node();

        // load background texture and make material
        Material backgroundMaterial = new Material(assetManager,
                                   "Common/MatDefs/Misc/Unshaded.j3md");
        // The locator is needed only for the two texture loads that follow, and it is unregistered
        // again before the marker is attached.
        app.getAssetManager().registerLocator(MainApplication.class.getResource("/st0.png").toString(),
                                              UrlLocator.class);
        backgroundMaterial.setTexture("ColorMap", assetManager.loadTexture("st0.png"));
        backgroundMaterial.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

        // generate background
        Geometry background = new Geometry(
            "stalldisplay", new Quad(600, 50));
        background.setMaterial(backgroundMaterial);
        node.attachChild(background);

        Material markerMaterial = new Material(assetManager,
                                    "Common/MatDefs/Misc/Unshaded.j3md");
        markerMaterial.setTexture("ColorMap", assetManager.loadTexture("stb0.png"));
        markerMaterial.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

        bar = new Geometry("bar", new RectangleMesh(50.f, 50.f));
        bar.setMaterial(markerMaterial);
        // The marker starts centred: x = 300 is half the bar width and y = 25 is half its height.
        bar.setLocalTranslation(300.f, 25.f, 0.f);

        app.getAssetManager().unregisterLocator(MainApplication.class.getResource("/st0.png").toString(),
                                              UrlLocator.class);
        // clear cache
        ((DesktopAssetManager) app.getAssetManager()).clearCache();
        node.attachChild(bar);

        // apply layout settings from current camera
        updateLayout();
    }

    public final void updateBar(float sin, float cos) {

        float angle;
        // Inputs whose vector length is below 0.01 centre the marker, since atan2 gives no usable
        // angle there.
        if (sin * sin + cos * cos < 0.0001)
            angle = 0.0f;
        else {

            // fold the angle into the range -pi/2 .. pi/2
            angle = FastMath.atan2(sin, cos);
            // Opposite directions land on the same spot. For example, sin 1 and cos -1 give 3pi/4,
            // which folds to -pi/4.
            if (angle > FastMath.HALF_PI)
                angle -= FastMath.PI;
            if (angle < -FastMath.HALF_PI)
                angle += FastMath.PI;
        }

        // Maps -pi/2..pi/2 linearly onto 0..600, so the -pi/4 example gives 300 - 150 = 150.
        bar.setLocalTranslation(
            300.f + 600.f * angle * FastMath.INV_PI, 25.f, 0.f);
    }

}
