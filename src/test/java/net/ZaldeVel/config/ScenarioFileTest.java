/*
 * Checks that ScenarioFile saves a scene's comment, airport, objects and start position, and reads
 * them back. Also checks that a scene without an airport, objects or a start position loads as
 * empty. During each test the data folder points at a temporary folder, so paths from Paths
 * resolve there; the earlier value is put back afterwards.
 */
package net.ZaldeVel.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.StaticObject;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.SceneObject;

public class ScenarioFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The helix.data value found before the test, or null if there was none, restored after it.
     */
    private String previous;

    @Before
    public void setDataFolder() {
        previous = System.getProperty("helix.data");
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void restoreDataFolder() {
        // A property that had no value before is cleared rather than set, because
        // System.setProperty rejects a null value.
        if (previous == null) {
            System.clearProperty("helix.data");
        } else {
            System.setProperty("helix.data", previous);
        }
    }

    @Test
    public void savedSceneLoadsBackWithAirportObjectsAndStartPosition() {
        String file = Paths.getScenarioDir() + "Mine/Mine.xml";
        String heli = Paths.getHelicopterPath("3D/Logo 600/Logo 600.xml");
        String pad = Paths.getObjectPath("Heliport/Heliport/Heliport.xml");
        ScenarioFile scene = new ScenarioFile(file);
        // Starts from no entries, so nothing the file held before reaches the saved scene.
        scene.clearEntries();
        scene.setValue("Comment", "mine");
        scene.setAirport(new Airport(Paths.getAirportPath("SkyBox/Dietersdorf/Dietersdorf.xml"), "SkyBox"));
        // The null slot is not saved: three slots load back as two objects, the helicopter first
        // and then the heliport.
        scene.setObjects(new SceneObject[] {new Helicopter(heli, false, false), null,
            new StaticObject(pad, "Heliport", 1f, 2f, -3f)});
        // The start position comes back as the camera position.
        scene.setStartPosition(0f, 0.5f, -5f);
        scene.save();

        ScenarioFile loaded = new ScenarioFile(file);
        assertEquals("mine", loaded.getString("Comment", false, ""));
        // Though set from a full airport path, the airport comes back with the key
        // SkyBox/Dietersdorf/Dietersdorf.xml and the name SkyBox.
        assertEquals("SkyBox/Dietersdorf/Dietersdorf.xml", loaded.getAirport().getKey());
        assertEquals("SkyBox", loaded.getAirport().getName());
        SceneObject[] objects = loaded.getObjects();
        assertEquals(2, objects.length);
        assertFalse(objects[0].isStaticObject());
        assertEquals("Helicopter", objects[0].getType());
        // Paths are compared as File objects, so the stored path and the built one need only agree
        // after File's own separator handling.
        assertEquals(new File(heli), new File(objects[0].getPath()));
        assertTrue(objects[1].isStaticObject());
        assertEquals("Heliport", objects[1].getType());
        assertEquals(new File(pad), new File(objects[1].getPath()));
        // The static object keeps the z of -3 it was given at construction.
        assertEquals(-3f, objects[1].getModel().getPosition().getZ(), 0f);
        assertTrue(loaded.hasCameraPosition());
        assertArrayEquals(new float[] {0f, 0.5f, -5f}, loaded.getCameraPosition(), 0f);
    }

    @Test
    public void sceneWithoutAirportOrStartPosition() {
        ScenarioFile scene = new ScenarioFile(Paths.getScenarioDir() + "Empty/Empty.xml");
        scene.setAirport(null);
        scene.setObjects(new SceneObject[0]);
        scene.save();

        ScenarioFile loaded = new ScenarioFile(Paths.getScenarioDir() + "Empty/Empty.xml");
        assertNull(loaded.getAirport());
        assertEquals(0, loaded.getObjects().length);
        // setStartPosition was never called, so the file holds no camera position.
        assertFalse(loaded.hasCameraPosition());
    }
}
