package net.ZaldeVel.hud;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.nifty.FontManager;

/**
 * Status bar along the screen edge, showing a single line of text on a
 * darkened background. Only its vertical position can be changed.
 */
public final class StatusBar extends HudElement {
    private BitmapText label = null;
    private Geometry background = null;

    public StatusBar(MainApplication mainApp, HudPosition position) {
        super(mainApp.getGame(), 0, 20, mainApp.getStatusBarSizeSetting(), position, false);

        Material darkenMaterial = new Material(app.getAssetManager(),
                                               "Common/MatDefs/Misc/Unshaded.j3md");
        darkenMaterial.setColor("Color", new ColorRGBA(0.f, 0.f, 0.f, 0.8f));
        darkenMaterial.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);

        BitmapFont font = FontManager.getInstance().getFont();

        label = new BitmapText(font);
        label.setSize(font.getPreferredSize());
        label.setText("");
        label.setLocalTranslation(0.f, label.getHeight(), 0.f);

        background = new Geometry("back", new Quad(
            2 * app.getCamera().getWidth(), baseHeight));
        background.setMaterial(darkenMaterial);
        background.setLocalTranslation(0, 0, -1);

        node = new Node();
        node.attachChild(label);
        node.attachChild(background);
        node.setLocalTranslation(0.f, 0.f, 0.f);

        // apply layout settings from current camera
        updateLayout();
    }

    @Override
    public final void update(long deltaTime, long time) {
    }

    /**
     * For layout handling.
     * Updates the status bar position according to current camera dimensions.
     */
    @Override
    protected final void updateLayout() {
        int screenHeightNow = app.getCamera().getHeight();

        posY = ratioY * (screenHeightNow - 20);
        posX = 0.f;

        node.setLocalTranslation(posX, (int)posY, 0);
    }

    @Override
    public final float getWidth() {
        return app.getCamera().getWidth();
    }

    @Override
    public final float getHeight() {
        return baseHeight;
    }

    /**
     * only the y axis is used
     * @param x
     * @param y
     */
    @Override
    public final void setPosition(float x, float y) {
        super.setPosition(0.f, y);
    }


    /**
     * Sets the displayed text.
     */
    public final void setText(String newText) {
        label.setText(" " + newText);
    }

}
