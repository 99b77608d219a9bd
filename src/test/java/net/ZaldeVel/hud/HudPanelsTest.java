/*
 * Two checks on HUD panel pieces: that a TriangleMesh has one normal for each vertex, and that a
 * FlowStatsPanel shown without a target keeps its text labels but blanks its values. The second
 * builds a GameContext with a desktop asset manager so fonts can load, and reads the panel's node
 * from the context's attach queue.
 */
package net.ZaldeVel.hud;

import static org.junit.Assert.assertEquals;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.font.BitmapText;
import com.jme3.scene.Node;
import com.jme3.scene.VertexBuffer;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.sky.RenderItem;

import org.junit.Test;

public class HudPanelsTest {

    @Test
    public void theArrowHasANormalForEachCorner() {
        // The two constructor arguments only have to produce some mesh; the check holds for
        // whatever vertex count results.
        TriangleMesh arrow = new TriangleMesh(20, 40);
        assertEquals(arrow.getVertexCount(), arrow.getBuffer(VertexBuffer.Type.Normal).getNumElements());
    }

    @Test
    public void withoutATargetTheFlowStatsKeepTheirDescriptionsAndLoseTheirValues() {
        GameContext game = new GameContext(null) {
            {
                assetManager = new DesktopAssetManager(true);
            }
        };
        // The FontManager singleton is given the context before the panel is built, so the panel's
        // texts can get their font.
        FontManager.getInstance().setApp(game);
        FlowStatsPanel panel = new FlowStatsPanel(game);
        panel.setShown(true);
        panel.update(0L);

        // The first queued RenderItem holds the stats node; its child 0 is a description and its
        // child 3 an empty value.
        Node stats = (Node) ((RenderItem) game.getAttachQueue().get(0)).getObject();
        assertEquals(" Pitch (degree)", ((BitmapText) stats.getChild(0)).getText());
        assertEquals("", ((BitmapText) stats.getChild(3)).getText());
    }
}
