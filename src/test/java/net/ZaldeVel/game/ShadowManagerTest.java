/*
 * Checks how ShadowManager.apply turns the shadow settings of the SettingsStore singleton into the
 * parameters of a DirectionalLightShadowRenderer and into the shadow modes of nodes under a scene.
 * Two tests build a small scene by hand from a test helicopter, a box object and a rope geometry.
 * The third copies a real airport from the project's data folder into the temporary data folder,
 * loads it, and also checks the airport ground's shadow mode and position. Each test points
 * helix.data at a fresh folder and clears it afterwards.
 */
package net.ZaldeVel.game;

import static org.junit.Assert.assertEquals;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.renderer.Camera;
import com.jme3.renderer.queue.RenderQueue.ShadowMode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.shadow.DirectionalLightShadowRenderer;
import com.jme3.shadow.EdgeFilteringMode;

import java.io.File;
import java.nio.file.Files;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.SettingsStore;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.SceneAttacher;
import net.ZaldeVel.sky.Helicopter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShadowManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void clearDataFolder() {
        System.clearProperty("helix.data");
    }

    @Test
    public void shadowSettingsChooseTheRenderersParameters() {
        SettingsStore store = SettingsStore.getInstance();
        // the helicopter only receives, its rotor only casts, boxes cast and receive, ropes cast
        store.setShadowSettings(false, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, false, false, 0.3f, 0.4f, 5);
        // A 512 px shadow map with a single split, as jME's constructor takes them.
        DirectionalLightShadowRenderer renderer =
                new DirectionalLightShadowRenderer(new DesktopAssetManager(true), 512, 1);
        Node scene = new Node("Scene");
        Helicopter helicopter = new Helicopter(Paths.getHelicopterPath("Test/Test.obj"), false, false);
        // The second constructor loads an object model by path and name rather than a helicopter.
        Helicopter box = new Helicopter(Paths.getObjectPath("Box/Box.obj"), "Box", false, false,
                true);
        // jME's Box takes half extents, so this rope is a 0.02 x 0.02 x 2 bar.
        Geometry rope = new Geometry("Rope", new Box(0.01f, 0.01f, 1f));
        scene.attachChild(helicopter);
        scene.attachChild(box);
        scene.attachChild(rope);

        // apply sets modes on the helicopter, its Rotor child, the box and the rope, all reached
        // from the scene node it is given.
        ShadowManager.apply(renderer, store, scene);

        assertEquals(0.3f, renderer.getLambda(), 0f);
        assertEquals(0.4f, renderer.getShadowIntensity(), 0f);
        assertEquals(EdgeFilteringMode.PCF8, renderer.getEdgeFilteringMode());
        assertEquals(ShadowMode.Receive, helicopter.getShadowMode());
        assertEquals(ShadowMode.Cast, helicopter.getChild("Rotor").getShadowMode());
        assertEquals(ShadowMode.CastAndReceive, box.getShadowMode());
        assertEquals(ShadowMode.Cast, rope.getShadowMode());
    }

    @Test
    public void switchedOffShadowsVanish() {
        SettingsStore store = SettingsStore.getInstance();
        // With the first two flags off, the helicopter and its rotor both end up Off, unlike in
        // the previous test.
        store.setShadowSettings(false, false, true, true, true, true, true, true, true, true, true, true,
                true, true, false, false, false, false, 0.65f, 0.7f, 1);
        DirectionalLightShadowRenderer renderer =
                new DirectionalLightShadowRenderer(new DesktopAssetManager(true), 512, 1);
        Node scene = new Node("Scene");
        Helicopter helicopter = new Helicopter(Paths.getHelicopterPath("Test/Test.obj"), false, false);
        scene.attachChild(helicopter);

        ShadowManager.apply(renderer, store, scene);

        assertEquals(EdgeFilteringMode.Bilinear, renderer.getEdgeFilteringMode());
        assertEquals(ShadowMode.Off, helicopter.getShadowMode());
        assertEquals(ShadowMode.Off, helicopter.getChild("Rotor").getShadowMode());
    }

    @Test
    public void theAirportsGroundReceivesTheShadowTheHelicopterCasts() throws Exception {
        File airport = new File(folder.getRoot(), "airports/SkyBox/Dietersdorf");
        airport.mkdirs();
        // listFiles returns null when the folder is missing, so this test has to run with the
        // project root as its working directory.
        for (File file : new File("data/airports/SkyBox/Dietersdorf").listFiles()) {
            Files.copy(file.toPath(), new File(airport, file.getName()).toPath());
        }
        Paths.registerAssets(new DesktopAssetManager(true));
        GameContext game = new GameContext(null) {
            {
                cam = new Camera(640, 480);
            }
        };
        // The SceneAttacher singleton gets its host before loading, and attachPending, called
        // after loading, carries out the attachments the parent check below depends on.
        SceneAttacher.getInstance().setHost(game);
        game.loadAirport("SkyBox/Dietersdorf/Dietersdorf", "SkyBox", null, 80, false);
        SceneAttacher.getInstance().attachPending();
        Helicopter helicopter = new Helicopter(Paths.getHelicopterPath("Test/Test.obj"), false, false);
        game.getScene().attachChild(helicopter);
        // the settings as they ship
        SettingsStore.getInstance().setShadowSettings(true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, false, false, 0.65f, 0.7f, 1);

        // A fresh renderer is used, and apply walks the whole scene, including the airport and the
        // helicopter attached to it.
        ShadowManager.apply(new DirectionalLightShadowRenderer(new DesktopAssetManager(true), 512, 1),
                SettingsStore.getInstance(), game.getScene());

        // the plane lies at the airport's height of the ground, in the scene under the sun
        Geometry ground = (Geometry) ((Node) game.getSkyBox().getTopoNode()).getChild(0);
        // The topography node's grandparent is the scene root itself, so apply reaches the ground.
        assertEquals(game.getScene(), game.getSkyBox().getTopoNode().getParent().getParent());
        assertEquals(ShadowMode.Receive, ground.getShadowMode());
        assertEquals(0f, ground.getWorldBound().getCenter().y, 1e-4f);
        // With the shipped settings the helicopter both casts and receives, so its shadow can fall
        // on the ground.
        assertEquals(ShadowMode.CastAndReceive, helicopter.getShadowMode());
    }
}
