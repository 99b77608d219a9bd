package net.ZaldeVel.model.training;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Quad;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.sky.RenderItem;

/**
 * A square at the top of the screen that shows how far the helicopter is from the spot a training
 * holds it at: green near the spot, yellow further out, red at the edge of the area and beyond.
 */
public final class ProximityIndicator {

    private static final float SIZE = 24f;

    private static ProximityIndicator instance;

    private GameContext game;

    private Geometry square;

    private Material material;

    private boolean visible;

    private ProximityIndicator() {
    }

    public static synchronized ProximityIndicator getInstance() {
        if (instance == null) {
            instance = new ProximityIndicator();
        }
        return instance;
    }

    /** Takes the game whose screen shows the square. */
    public void attach(GameContext game) {
        this.game = game;
    }

    /** Shows or hides the square; without a running game there is no screen to show it on. */
    public void setVisible(boolean visible) {
        if (visible == this.visible || game == null || game.getAssetManager() == null) {
            return;
        }
        this.visible = visible;
        if (square == null) {
            material = new Material(game.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            material.setColor("Color", ColorRGBA.Green);
            square = new Geometry("Proximity", new Quad(SIZE, SIZE));
            square.setMaterial(material);
            square.setLocalTranslation((game.getCamera().getWidth() - SIZE) / 2f,
                    game.getCamera().getHeight() - 2f * SIZE, 0f);
        }
        if (visible) {
            game.addRenderItem(new RenderItem(square, game.getHudNode()));
        } else {
            game.removeRenderItem(new RenderItem(square, game.getHudNode()));
        }
    }

    /** Near the spot. */
    public void showInner() {
        show(ColorRGBA.Green);
    }

    /** Away from the spot but well inside the area. */
    public void showMiddle() {
        show(ColorRGBA.Yellow);
    }

    /** At the edge of the area or outside it. */
    public void showOuter() {
        show(ColorRGBA.Red);
    }

    private void show(ColorRGBA color) {
        if (material != null) {
            material.setColor("Color", color);
        }
    }
}
