/*
 * Flies single ObjectModel instances, each from a fresh test helicopter, in fixed 5 ms steps, and
 * checks climb and descent, crashes and the crash counter, the easy collision and thrust options,
 * reset, wind drift and a ball coming to rest. Wind and the easy options are global, so the wind
 * is calmed before and after each test, and the tests that change the easy options set them back
 * to off at the end.
 */
package net.ZaldeVel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.ZaldeVel.config.ConfigStore;
import net.ZaldeVel.config.ViewSettings;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.stats.Statistics;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmali.vecmath2.Vector3f;

public class ObjectModelTest {

    private static final float STEP = 0.005f;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        setWind(false, 0f);
    }

    @After
    public void calmWind() {
        setWind(false, 0f);
    }

    private static void setWind(boolean active, float speed) {
        // A fresh store with only the four wind keys, values as strings, is handed to readWind,
        // which sets the shared wind.
        ConfigStore wind = new ConfigStore();
        wind.setValue("WindActive", Boolean.toString(active));
        wind.setValue("WindSpeed", Float.toString(speed));
        wind.setValue("WindDirection", "0");
        wind.setValue("TurbulentWindSpeed", "0");
        PhysicsWorld.getInstance().readWind(wind);
    }

    /** A 600 size helicopter (the defaults of a model without entry values) placed at (0, y, 0). */
    private ObjectModel helicopterAt(float y) {
        // Test.xml is not written to the empty folder, so the model is built from the defaults.
        Helicopter helicopter = new Helicopter(folder.getRoot() + File.separator + "Test.xml", false, false);
        ObjectModel model = helicopter.getModel();
        model.setPosition(0f, y, 0f);
        return model;
    }

    private static void fly(ObjectModel model, float seconds) {
        for (int i = 0; i < Math.round(seconds / STEP); i++) {
            model.simulate(STEP);
        }
    }

    @Test
    public void collectiveAboveHoverClimbsAndBelowDescends() {
        ObjectModel high = helicopterAt(20f);
        high.setInput(InputChannel.COLLECTIVE, 0.7f);
        fly(high, 2f);
        ObjectModel low = helicopterAt(20f);
        low.setInput(InputChannel.COLLECTIVE, 0.2f);
        fly(low, 2f);

        // After 400 steps the high collective must have climbed over 1 m and the low one fallen
        // over 1 m, with more thrust on the high one.
        assertTrue(high.getPosition().getY() > 21f);
        assertTrue(low.getPosition().getY() < 19f);
        assertTrue(high.getThrust() > low.getThrust());
    }

    @Test
    public void hardGroundContactCrashesAndCountsACrash() {
        int crashes = Statistics.getInstance().getCrashCount();
        // Position y plus ground offset is the height above resting, so this starts 3 m up;
        // negative collective drives it down hard.
        ObjectModel model = helicopterAt(3f - model0GroundOffset());
        model.setInput(InputChannel.COLLECTIVE, -0.3f);
        fly(model, 2f);

        assertTrue(model.isCrashed());
        // Exactly one crash is added to the shared counter read before the flight, and rotor speed
        // ends within 1 of zero.
        assertEquals(crashes + 1, Statistics.getInstance().getCrashCount());
        assertEquals(0f, model.getRpm(), 1f);
    }

    @Test
    public void gentleTouchDownRestsOnTheSkidsWithoutCrash() {
        int crashes = Statistics.getInstance().getCrashCount();
        // Starts 0.1 m above rest and must settle within 0.02 m of resting height with almost no
        // speed after 4 s.
        ObjectModel model = helicopterAt(0.1f - model0GroundOffset());
        model.setInput(InputChannel.COLLECTIVE, 0.3f);
        fly(model, 4f);

        assertFalse(model.isCrashed());
        assertEquals(crashes, Statistics.getInstance().getCrashCount());
        assertEquals(0f, model.getPosition().getY() + model.getGroundOffset(), 0.02f);
        Vector3f velocity = new Vector3f();
        model.getVelocity(velocity);
        assertEquals(0f, velocity.length(), 0.05f);
    }

    /** Sets the collision and thrust options of the global settings, the others as they are. */
    private static void setEasy(boolean collision, boolean superEasy, boolean thrust) {
        // update takes every option at once, so the current values are read back and passed
        // unchanged, except for the three given.
        ViewSettings v = ViewSettings.getInstance();
        v.update(v.getAntialiasingNumber(), v.isVsync(), v.getMaxFpsAsInteger(), collision, superEasy, thrust,
                v.getOctreeSize(), v.getMaxContactPoints(), v.isShowTimer(), v.isResetAsCrash(), v.isSmokeOnOwnHeli(),
                v.isSmokeOnVideoHeli(), v.isSmokeOnRemoteHeli(), v.isNoSafetyZone(), v.isOnlineCrash(),
                v.isUseAmbientSound(), v.isUseElasticBladesPitch(), v.isUseElasticBladesCyclic(),
                v.isUseDynamicBladeNormals(), v.isHideMouse(), v.isDeactivateScreenSaver());
    }

    /** Whether the test helicopter crashes touching down at the given speed, holding the hover collective. */
    private boolean crashesLandingAt(float speed) {
        // Starts 0.05 m above rest, with the speed passed as a negative value through
        // setSpeedComponent.
        ObjectModel model = helicopterAt(0.05f - model0GroundOffset());
        model.setInput(InputChannel.COLLECTIVE, 0.42f);
        model.setSpeedComponent(1, -speed);
        fly(model, 1f);
        return model.isCrashed();
    }

    @Test
    public void easyAndSuperEasyCollisionAllowFasterTouchDowns() {
        // Thresholds: 4.5 crashes with no easy option but not with easy collision; 9 crashes with
        // easy collision but not with super easy.
        setEasy(false, false, false);
        assertTrue(crashesLandingAt(4.5f));
        setEasy(true, false, false);
        assertFalse(crashesLandingAt(4.5f));
        assertTrue(crashesLandingAt(9f));
        setEasy(false, true, false);
        assertFalse(crashesLandingAt(9f));
        setEasy(false, false, false);
    }

    @Test
    public void easyThrustClimbsMoreGently() {
        setEasy(false, false, false);
        ObjectModel full = helicopterAt(20f);
        full.setInput(InputChannel.COLLECTIVE, 1f);
        fly(full, 1f);
        setEasy(false, false, true);
        ObjectModel eased = helicopterAt(20f);
        eased.setInput(InputChannel.COLLECTIVE, 1f);
        fly(eased, 1f);
        setEasy(false, false, false);

        // With easy thrust the same full collective still climbs over 0.5 m in 1 s but ends more
        // than 1 m lower.
        assertTrue(eased.getPosition().getY() > 20.5f);
        assertTrue(eased.getPosition().getY() < full.getPosition().getY() - 1f);
    }

    @Test
    public void resetReturnsToTheStart() {
        ObjectModel model = helicopterAt(0.5f - model0GroundOffset());
        model.setInput(InputChannel.COLLECTIVE, -0.3f);
        fly(model, 2f);
        assertTrue(model.isCrashed());

        model.reset();

        assertFalse(model.isCrashed());
        Vector3f start = model.getStartLocation();
        // After reset the position must equal the start location exactly, velocity be exactly zero
        // and rotor speed above 1000.
        assertEquals(start, model.getPosition());
        Vector3f velocity = new Vector3f();
        model.getVelocity(velocity);
        assertEquals(0f, velocity.length(), 0f);
        assertTrue(model.getRpm() > 1000f);
    }

    @Test
    public void windMakesAHoveringModelDrift() {
        ObjectModel calm = helicopterAt(20f);
        calm.setInput(InputChannel.COLLECTIVE, 0.42f);
        fly(calm, 3f);

        // Same hover collective and time as the calm flight with 5 m/s of wind; Z must drop by
        // more than 1 m while X stays within 0.1 m.
        setWind(true, 5f);
        ObjectModel windy = helicopterAt(20f);
        windy.setInput(InputChannel.COLLECTIVE, 0.42f);
        fly(windy, 3f);

        // wind from direction 0 comes from +Z and blows towards -Z
        assertEquals(0f, calm.getPosition().getZ(), 0.1f);
        assertTrue(windy.getPosition().getZ() < -1f);
        assertEquals(0f, windy.getPosition().getX(), 0.1f);
    }

    @Test
    public void aDroppedBallComesToRestOnTheGround() {
        Helicopter ball = new Helicopter(folder.getRoot() + File.separator + "Ball.obj", "DynamicBall", false, false, false);
        ObjectModel model = ball.getModel();
        model.setPosition(0f, 1f, 0f);
        fly(model, 3f);

        // After 3 s from 1 m it must rest at minus its ground offset, not counted as crashed.
        assertEquals(-model.getGroundOffset(), model.getPosition().getY(), 0.02f);
        assertFalse(model.isCrashed());
    }

    /** The ground offset of the test helicopter. */
    private float model0GroundOffset() {
        // Builds a separate helicopter from the same file name only to read its offset.
        return new Helicopter(folder.getRoot() + File.separator + "Test.xml", false, false).getModel().getGroundOffset();
    }
}
