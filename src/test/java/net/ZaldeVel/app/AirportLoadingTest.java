/*
 * Integration tests that load the shipped Dietersdorf airport, a shipped scene and a Scene3D
 * airport into a GameContext with its own camera, then check the sky, lights, camera, terrain
 * heights, placed objects, ground physics and helicopter handling. Each test points helix.data at
 * a temporary folder and copies the shipped files it needs there, so deleting or adding files
 * changes only the copy. SceneAttacher and SceneDetacher queue work for the game, so tests run
 * frame or attachPending before inspecting the scene. tearDown removes created models from the
 * TaskScheduler, and helicopters from PhysicsWorld, as these singletons outlive a test.
 */
package net.ZaldeVel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.light.DirectionalLight;
import com.jme3.light.Light;
import com.jme3.material.Material;
import com.jme3.math.Vector2f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.terrain.geomipmap.TerrainQuad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.ZaldeVel.airport.dialog.CurveInfo;
import net.ZaldeVel.config.ScenarioFile;
import net.ZaldeVel.data.AirportUtils;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.menu.FileList;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.scene.SceneAttacher;
import net.ZaldeVel.scene.SceneDetacher;
import net.ZaldeVel.scene.StaticObject;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.SceneObject;
import net.ZaldeVel.sky.SkyBox;
import net.ZaldeVel.terrain.MathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmali.vecmath2.Point3f;

public class AirportLoadingTest {

    /**
     * Names an airport as folder/name/name under the airports folder, without .xml; the chooser
     * test passes the full .xml path instead and expects this same key back.
     */
    private static final String KEY = "SkyBox/Dietersdorf/Dietersdorf";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Game game;

    private StaticObject placed;

    /**
     * Every helicopter a test creates or casts from a scene, kept so tearDown can remove each
     * one's model.
     */
    private final List<Helicopter> flown = new ArrayList<Helicopter>();

    /** The application without its window, with a camera of its own. */
    private static final class Game extends GameContext {

        Game() {
            super(null);
            // Gives the context a 640 by 480 camera that camera() exposes to the assertions.
            cam = new Camera(640, 480);
        }

        Camera camera() {
            return cam;
        }
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        // the airport as it ships
        File shipped = new File("data/airports/" + KEY).getParentFile();
        File copy = new File(folder.getRoot(), "airports/SkyBox/Dietersdorf");
        copy.mkdirs();
        for (File file : shipped.listFiles()) {
            Files.copy(file.toPath(), new File(copy, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Paths.registerAssets(new DesktopAssetManager(true));
        game = new Game();
        // Both queues deliver their work to this game, so a test sees attached or detached nodes
        // only after running them.
        SceneAttacher.getInstance().setHost(game);
        SceneDetacher.getInstance().setHost(game);
    }

    @After
    public void tearDown() {
        // placed is set only by the utility test, so other tests skip this.
        if (placed != null) {
            TaskScheduler.getInstance().remove(placed.getModel());
        }
        for (Helicopter heli : flown) {
            TaskScheduler.getInstance().remove(heli.getModel());
            PhysicsWorld.getInstance().removeObject(heli.getModel());
        }
        // The property is JVM-wide, so it is cleared to keep later tests off this temporary
        // folder.
        System.clearProperty("helix.data");
    }

    @Test
    public void theShippedAirportLoadsWithItsSkyLightsAndStartPosition() {
        assertTrue(game.loadAirport(KEY, "SkyBox", null, 44, false));
        // The load queues the sky, and this call attaches it before the scene is inspected.
        SceneAttacher.getInstance().attachPending();

        SkyBox sky = game.getSkyBox();
        assertSame(sky, game.getScene().getChild(0));
        // The sky's first child holds its six faces, each of which must carry a Texture parameter.
        Node faces = (Node) sky.getChild(0);
        assertEquals(6, faces.getQuantity());
        for (Spatial face : faces.getChildren()) {
            Material material = ((Geometry) face).getMaterial();
            assertNotNull(face.getName(), material.getTextureParam("Texture"));
        }
        Point3f start = sky.getOrigin();
        assertEquals(0f, start.getX(), 0f);
        assertEquals(0f, start.getY(), 0f);
        assertEquals(-5f, start.getZ(), 0f);
        assertEquals(KEY, game.getCurrentAirport().getKey());
        assertEquals("SkyBox", game.getCurrentAirport().getName());

        boolean sun = false;
        // At least one directional light on the scene counts as the sun.
        for (Light light : game.getScene().getLocalLightList()) {
            sun |= light instanceof DirectionalLight;
        }
        assertTrue(sun);
        // the pilot's eyes 1.7 m above the ground, looking at the start position
        assertEquals(1.7f, game.camera().getLocation().y, 1e-5f);
        // A direction with z below -0.9 keeps the view within about 26 degrees of straight along
        // -z, since acos 0.9 is about 25.8 degrees.
        assertTrue(game.camera().getDirection().z < -0.9f);
    }

    @Test
    public void theChoosersPathLoadsTheAirportUnderItsKey() {
        // The chooser hands over a full path ending in .xml, which the load must reduce to the
        // key.
        String path = Paths.getAirportDir() + KEY + ".xml";

        assertTrue(game.loadAirport(path, "SkyBox", null, 80, true));

        assertEquals(KEY, game.getSkyBox().getPath());
        assertEquals(KEY, game.getCurrentAirport().getKey());
    }

    @Test
    public void anAirportWithoutSkyImagesIsNotLoaded() {
        File images = new File(folder.getRoot(), "airports/SkyBox/Dietersdorf");
        // Deleting one of the copied face images must be enough for loadAirport to return false.
        new File(images, "Dietersdorf_top.png").delete();

        assertFalse(game.loadAirport(KEY, "SkyBox", null, 80, false));
    }

    @Test
    public void aPlacedUtilityStandsWhereItWasPut() {
        assertTrue(game.loadAirport(KEY, "SkyBox", null, 80, false));
        // the chooser's entry, which the demo gate refuses; placed as placeObject does
        String item = Paths.getObjectPath("Box/Box/Box.xml");
        assertFalse(AirportUtils.isAvailable(item));
        // The object is built directly at 3, 0.5, -2, and the test expects these back unchanged as
        // its world translation.
        placed = new StaticObject(Paths.getObjectPath(item), "Box", 3f, 0.5f, -2f);

        game.addStaticObject(placed);
        SceneAttacher.getInstance().attachPending();

        assertSame(game.getScene(), placed.getParent());
        assertEquals(3f, placed.getWorldTranslation().x, 0f);
        assertEquals(0.5f, placed.getWorldTranslation().y, 0f);
        assertEquals(-2f, placed.getWorldTranslation().z, 0f);
        // The placed static object must also be listed among the flying objects.
        assertTrue(game.getFlyingObjects().contains(placed));
    }

    /** Copies a shipped folder of the data folder into the test's data folder. */
    private void ship(String dir) throws Exception {
        // Copied without REPLACE_EXISTING, so a file already in the copy makes Files.copy throw
        // and the test fail.
        File copy = new File(folder.getRoot(), dir);
        copy.mkdirs();
        for (File file : new File("data", dir).listFiles()) {
            Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
        }
    }

    @Test
    public void theShippedSceneLoadsItsAirportAndItsObjects() throws Exception {
        ship("scenes/Dietersdorf Logo 600");
        ship("helicopter/3D/Logo 600");
        ship("utilities/Heliport/Heliport");
        ScenarioFile scene = new ScenarioFile(Paths.getScenarioDir() + "Dietersdorf Logo 600/Dietersdorf Logo 600.xml");
        Airport airport = scene.getAirport();
        // The airport the scene names must be available before it is loaded.
        assertTrue(AirportUtils.isAvailable(airport.getKey()));

        // what MainApplication.loadScenario does in stage 1
        assertTrue(game.loadAirport(airport.getKey(), airport.getName(), null, 64, false));
        // The scene's camera position replaces the airport's start position as the sky's origin.
        game.getSkyBox().setOrigin(new Point3f(scene.getCameraPosition()));
        for (SceneObject object : scene.getObjects()) {
            // The cast expects each of the scene's objects to be a Helicopter, static ones
            // included, so tearDown removes them all.
            flown.add((Helicopter) object);
            if (object.isStaticObject()) {
                game.addStaticObject((StaticObject) object);
            } else {
                assertTrue(AirportUtils.isAvailable(object.getPath()));
                game.addSceneObject(object);
            }
        }
        frame();

        assertEquals(KEY, game.getCurrentAirport().getKey());
        // The first object becomes the player helicopter at z -5; the second, of type Heliport,
        // stands as a child of the scene at x 2, z -5.
        assertSame(flown.get(0), game.getPlayerHelicopter());
        assertEquals(-5f, flown.get(0).getWorldTranslation().z, 0f);
        Helicopter pad = flown.get(1);
        assertEquals("Heliport", pad.getType());
        assertSame(game.getScene(), pad.getParent());
        assertEquals(2f, pad.getWorldTranslation().x, 0f);
        assertEquals(-5f, pad.getWorldTranslation().z, 0f);
    }

    @Test
    public void theShippedScene3DAirportIsListedAndShowsItsHillAndItsShed() throws Exception {
        ship("airports/Scene3D/Heli-Flying-Field");
        String key = "Scene3D/Heli-Flying-Field/Heli-Flying-Field";
        boolean listed = false;
        // The test expects FileList over the airports folder to include the Scene3D airport, named
        // by its own folder and with Scene3D as its folder.
        for (Object entry : new FileList(Paths.getAirportDir(), ".xml", false, true).getEntries()) {
            CurveInfo airport = (CurveInfo) entry;
            listed |= airport.getName().equals("Heli-Flying-Field") && airport.getFolder().equals("Scene3D");
        }
        assertTrue(listed);
        assertTrue(AirportUtils.isAvailable(key));

        assertTrue(game.loadAirport(key, "Scene3D", null, 80, false));
        frame();
        // Updates world transforms so the shed's world translation below reflects its parents.
        game.getScene().updateGeometricState();

        // the hill's top and a point on its flank, off the terrain's centre, as high as the physics' ground
        TerrainQuad terrain = (TerrainQuad) game.getSkyBox().getChild("Terrain");
        // At 8, -30 both MathUtil and the terrain itself must give the hill's top height 3.
        assertEquals(3f, MathUtil.getTerrainHeight(8f, -30f), 0.001f);
        assertEquals(3f, terrain.getHeight(new Vector2f(8f, -30f)), 0.001f);
        // Ten further along x lies a point on the flank, strictly between 0.5 and 2.9, and both
        // height sources must again agree within 0.001.
        float flank = MathUtil.getTerrainHeight(18f, -30f);
        assertTrue(flank > 0.5f && flank < 2.9f);
        assertEquals(flank, terrain.getHeight(new Vector2f(18f, -30f)), 0.001f);
        assertNotNull(terrain.getMaterial().getTextureParam("DiffuseMap"));
        // the shed's model file, not the stand-in block
        Geometry shed = (Geometry) game.getSkyBox().getChild("Shed-geom-0");
        // The geometry named Shed-geom-0 must stand at -12, 0, -20 in world space.
        assertEquals(-12f, shed.getWorldTranslation().x, 0f);
        assertEquals(0f, shed.getWorldTranslation().y, 0f);
        assertEquals(-20f, shed.getWorldTranslation().z, 0f);
        assertEquals("Scene3D", game.getCurrentAirport().getName());
    }

    /** Whether a helicopter dropped from 0.25 m, touching down at about 2.2 m/s, crashes. */
    private boolean crashesWhenDropped() {
        ObjectModel model = helicopter().getModel();
        // Collective 0 gives no lift, so the model falls freely.
        model.setInput(InputChannel.COLLECTIVE, 0f);
        // The ground offset is subtracted so that the model's ground contact, not its origin,
        // starts 0.25 up.
        model.setPosition(0f, 0.25f - model.getGroundOffset(), 0f);
        // 200 steps of 0.005 s simulate one second, well past the about 0.23 s the 0.25 m fall
        // takes.
        for (int i = 0; i < 200; i++) {
            model.simulate(0.005f);
        }
        return model.isCrashed();
    }

    @Test
    public void theAirportsGroundFrictionAndCrashSensitivityActInTheGroundContact() throws Exception {
        assertTrue(game.loadAirport(KEY, "SkyBox", null, 80, false));
        // The Dietersdorf friction is kept to compare with the Mud airport's.
        float friction = PhysicsWorld.getInstance().getFriction();
        assertFalse(crashesWhenDropped());

        File mud = new File(folder.getRoot(), "airports/Scene3D/Mud");
        mud.mkdirs();
        // Mud sets ground friction factor 0.5 and crash sensitivity factor 2, so the drop that was
        // survived at Dietersdorf must crash here.
        Files.write(new File(mud, "Mud.xml").toPath(), ("<Settings><LightDir>0,-1,0</LightDir>"
                + "<StartPosition>0,0,-5</StartPosition><HeightOfGround>0</HeightOfGround>"
                + "<FrictionFactorGroundPlane>0.5</FrictionFactorGroundPlane>"
                + "<CrashSensitivityFactorGroundPlane>2</CrashSensitivityFactorGroundPlane></Settings>")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(game.loadAirport("Scene3D/Mud/Mud", "Scene3D", null, 80, false));

        // For a friction f at Dietersdorf, factor 0.5 must give f/2.
        assertEquals(friction / 2f, PhysicsWorld.getInstance().getFriction(), 1e-6f);
        assertTrue(crashesWhenDropped());
    }

    private Helicopter helicopter() {
        // Each call loads a new Test helicopter and records it for tearDown.
        Helicopter heli = new Helicopter(Paths.getHelicopterPath("Test/Test.xml"), false, false);
        flown.add(heli);
        return heli;
    }

    /** Runs the queues as a frame does. */
    private static void frame() {
        // Attachments run first, then detachments are drained.
        SceneAttacher.getInstance().attachPending();
        SceneDetacher.getInstance().drain();
    }

    @Test
    public void aChosenHelicopterTakesThePlaceOfTheOneFlown() {
        assertTrue(game.loadAirport(KEY, "SkyBox", null, 80, false));
        Helicopter first = helicopter();
        game.addSceneObject(first);
        frame();
        Helicopter second = helicopter();

        // Adding a second helicopter must make it the player helicopter and take the first out of
        // the scene by the next frame, with the new one placed at z -5.
        game.addSceneObject(second);
        frame();

        assertSame(second, game.getPlayerHelicopter());
        assertNull(first.getParent());
        assertEquals(-5f, second.getWorldTranslation().z, 0f);
    }

    @Test
    public void theHelicopterFlownStaysWhenTheAirportChanges() {
        assertTrue(game.loadAirport(KEY, "SkyBox", null, 80, false));
        Helicopter heli = helicopter();
        game.addSceneObject(heli);
        frame();

        // what switching airports does: the airport loads anew, the helicopter is added again
        assertTrue(game.loadAirport(KEY, "SkyBox", null, 80, true));
        game.addSceneObject(heli);
        frame();

        assertSame(heli, game.getPlayerHelicopter());
        // the new sky in place of the old one
        assertSame(game.getScene(), game.getSkyBox().getParent());
        // Exactly two children remain, the new sky and the helicopter, so the old sky was not left
        // beside the new one.
        assertEquals(2, game.getScene().getQuantity());
    }
}
