/*
 * Checks that the wind and lightness values stored in a ConfigStore reach the physics world and
 * the scene lights through GameContext.applySettings and SceneManager, and that lightness stays
 * within its range. Each test points helix.data at a fresh temporary folder, so the stored
 * configuration belongs to that test alone.
 */
package net.ZaldeVel.game;

import static org.junit.Assert.assertEquals;

import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.math.Vector3f;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ConfigStore;
import net.ZaldeVel.model.physics.PhysicsWorld;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SceneManagerTest {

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
    public void windAndLightSettingsAreApplied() {
        // what the wind dialog's OK stores: 5 m/s from 90 degrees, light at 80 percent
        ConfigStore config = new ConfigStore();
        // Values are stored as strings and saved before the GameContext is created and
        // applySettings is called.
        config.setValue("WindSpeed", "5.0");
        // PI / 2 is cast to float before it is turned into a string, which is the 90 degrees of
        // the comment above.
        config.setValue("WindDirection", "" + (float) (Math.PI / 2));
        config.setValue("TurbulentWindSpeed", "0.0");
        config.setValue("TurbulentTimeConstant", "10.0");
        config.setValue("WindActive", "true");
        config.setValue("Lightness", "80");
        config.save();
        GameContext game = new GameContext(null);
        DirectionalLight sun = new DirectionalLight();
        AmbientLight ambient = new AmbientLight();
        game.getScene().addLight(sun);
        game.getScene().addLight(ambient);
        SceneManager scene = game.getSceneManager();
        scene.attach(game);

        // applySettings passes the saved wind into the PhysicsWorld singleton and the saved
        // lightness into the scene manager.
        game.applySettings();
        Vector3f wind = new Vector3f();
        PhysicsWorld.getInstance().getWind(wind);
        // At 5 m/s and 90 degrees the wind vector is (-5, y, 0): all of the speed lies along
        // negative X, none along Z.
        assertEquals(-5f, wind.x, 1e-5f);
        assertEquals(0f, wind.z, 1e-5f);

        assertEquals(80, scene.getLightness());
        // Lightness is a percentage that sets the colour of both lights, so 60 gives 0.6 on each
        // checked channel of the sun and of the ambient light.
        scene.setLightness(60);
        assertEquals(0.6f, sun.getColor().r, 1e-6f);
        assertEquals(0.6f, ambient.getColor().g, 1e-6f);
    }

    @Test
    public void lightnessStaysWithinItsRange() {
        GameContext game = new GameContext(null);
        DirectionalLight sun = new DirectionalLight();
        game.getScene().addLight(sun);
        SceneManager scene = game.getSceneManager();
        scene.attach(game);

        // 150 is above the upper end of the range, so it is clamped to 120, and the sun's colour
        // channels become 1.2.
        scene.setLightness(150);

        assertEquals(120, scene.getLightness());
        assertEquals(1.2f, sun.getColor().b, 1e-6f);
    }
}
