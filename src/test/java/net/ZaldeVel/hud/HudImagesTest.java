/*
 * Checks that each HUD image can be found through the class path by jME's asset manager. Each
 * image is loaded with a UrlLocator rooted at a sibling anchor image, and a known width or height
 * is compared; where no size is asserted, a successful load is the check, since loadTexture fails
 * on a missing asset.
 */
package net.ZaldeVel.hud;

import static org.junit.Assert.assertEquals;

import com.jme3.asset.AssetManager;
import com.jme3.asset.plugins.UrlLocator;
import com.jme3.system.JmeSystem;
import com.jme3.texture.Texture;

import org.junit.Test;

public class HudImagesTest {

    /**
     * Each display registers the folder of its first image and loads the others by name, as
     * StallHud does with sta.png, stb0.png and stb1.png.
     */
    private static Texture load(AssetManager assets, String anchor, String name) {
        // getResource gives the URL of the anchor image itself, and it is null when the image is
        // missing; names are resolved relative to this URL, so they reach the files beside the
        // anchor.
        String root = HudImagesTest.class.getResource("/" + anchor).toString();
        assets.registerLocator(root, UrlLocator.class);
        try {
            return assets.loadTexture(name);
        } finally {
            // The locator is removed even when the load fails, so locators do not pile up across
            // the calls of a test.
            assets.unregisterLocator(root, UrlLocator.class);
        }
    }

    @Test
    public void everyDisplayFindsItsImages() {
        // The desktop configuration gives the manager its standard loaders, including the one for
        // png images.
        AssetManager assets = JmeSystem.newAssetManager(
                Thread.currentThread().getContextClassLoader().getResource("com/jme3/asset/Desktop.cfg"));

        assertEquals(200, load(assets, "sd.png", "sd.png").getImage().getWidth());
        assertEquals(20, load(assets, "sd.png", "sdb.png").getImage().getWidth());
        assertEquals(400, load(assets, "sta.png", "sta.png").getImage().getHeight());
        load(assets, "sta.png", "stb0.png");
        load(assets, "sta.png", "stb1.png");
        assertEquals(600, load(assets, "st0.png", "st0.png").getImage().getWidth());
        load(assets, "st0.png", "stb0.png");
        assertEquals(256, load(assets, "stk.png", "stk.png").getImage().getWidth());
    }
}
