package net.ZaldeVel.hud;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.sky.RenderItem;

/**
 * This creates a 2D rate-of-descent label to be displayed in the HUD.
 * Stores the font and background material for generating the label.
 */
public final class RateLabel {
    private BitmapFont font;
    Node group = null;

    private Material darkenMaterial;

    /**
     * reference for removing from the TaskScheduler
     */
    private FadeTask fadeTask = null;

    /**
     * Shows the descent rate label, replacing a previous one.
     * @param descentRate value of the descent rate to show
     * @param host reference for asset retrieval and render item queueing
     */
    public final void showDescentRate(float descentRate, GameContext host) {

        if (font == null) {
            font = FontManager.getInstance().getDefaultFont();

            // set up a re-usable darkened background as a visibility aid
            darkenMaterial = new Material(host.getAssetManager(),
                                          "Common/MatDefs/Misc/Unshaded.j3md");
            darkenMaterial.setColor("Color", new ColorRGBA(0, 0, 0, 0.5f));
            darkenMaterial.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
        }

        // negative rates are shown as zero
        if (descentRate <= 0.f) {
            descentRate = 0.f;
        }

        // rounded down to tenths
        BitmapText rateOfDescent = new BitmapText(font, false);
        rateOfDescent.setSize(font.getPreferredSize());
        rateOfDescent.setText("Rate of Descent: "
            + (Math.floor(10.f * descentRate) / 10.) + " m/s");

        Geometry background = new Geometry("Darken", new Quad(
            rateOfDescent.getLineWidth(), rateOfDescent.getLineHeight()));
        background.setMaterial(darkenMaterial);
        background.setLocalTranslation(0, -rateOfDescent.getHeight(), -1);

        if (group != null) {
            // remove old one
            group.removeFromParent();
        }
        if (fadeTask != null) {
            // unregister old one
            TaskScheduler.getInstance().remove(fadeTask);
        }

        group = new Node();
        group.attachChild(rateOfDescent);
        group.attachChild(background);

        group.setLocalTranslation(host.getCamera().getWidth() / 10,
            rateOfDescent.getHeight() / 2.f + host.getCamera().getHeight() / 1.3f, 0);

        host.addRenderItem(new RenderItem(group, host.getHudNode()));

        // remove the label again after 4 seconds
        fadeTask = new FadeTask(this, 4.f);

    }

}
