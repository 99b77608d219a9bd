/*
 * Checks the rope simulation against the shared PhysicsWorld singleton. Each test builds a Rope
 * and fixes its anchor at a world point. It may hang a body from the rope, then registers the rope
 * and any body with the world. It steps the world in 5 ms increments and checks where things came
 * to rest. setUp points the data property at a temporary folder, loads the ball body from there
 * and clears the world's idle flag. tearDown removes the body and the rope from the world again,
 * because the same world instance serves every test.
 */
package net.ZaldeVel.model.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.sky.Helicopter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

public class RopeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PhysicsWorld world = PhysicsWorld.getInstance();

    private ObjectModel ball;

    private Rope rope;

    @Before
    public void setUp() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        ball = new Helicopter(folder.getRoot() + File.separator + "Ball.obj", "DynamicBall", false, false, false).getModel();
        world.setIdle(false);
    }

    @After
    public void tearDown() {
        world.removeBody(ball);
        world.removeObject(rope);
    }

    /**
     * Runs round(seconds / 0.005) steps of 5 ms each, so run(8f) takes 1600 steps and run(1f)
     * takes 200.
     */
    private void run(float seconds) {
        for (int i = 0; i < Math.round(seconds / 0.005f); i++) {
            world.step(0.005f);
        }
    }

    @Test
    public void aHangingMassSettlesAtRopeLength() {
        rope = new Rope(0.05f, 2f, 2000f, 5f, 10, 1, 1, 0.005f);
        // The anchor is given with no body, at the fixed point (0, 10, 0).
        rope.setAnchor(null, new Point3f(0f, 10f, 0f));
        rope.setLoad(ball, ball.getAttachPoint(0));
        ball.attachRope(rope, false);
        // The ball starts 1.2 m below the anchor, which is less than the 2 m rope length. The rope
        // is slack at first, and the ball falls until the rope catches it.
        ball.setPosition(0f, 8.8f, 0f);
        world.addBody(ball);
        world.addObject(rope);

        run(8f);

        // 0.4 kg on a 2000 N/m rope stretches it by 2 mm
        assertEquals(8f, ball.getPosition().getY(), 0.02f);
        // The ball started straight below the anchor, so any sideways drift must stay under 1 cm.
        assertEquals(0f, ball.getPosition().getX(), 0.01f);
        Vector3f velocity = new Vector3f();
        ball.getVelocity(velocity);
        // After 8 s the bounce on the rope must have died down to under 0.05 m/s.
        assertEquals(0f, velocity.length(), 0.05f);
        Point3f end = new Point3f();
        rope.getEndPoint(end);
        // The rope's end point must follow the attached load to within 1 mm.
        assertEquals(ball.getPosition().getY(), end.getY(), 0.001f);
    }

    @Test
    public void aHookCatchesABodyItReaches() {
        // A 1 m rope anchored at 1.1 m reaches down to about 0.1 m, close to the ball placed at
        // 0.15 m. No load is set, so only the listener can attach the ball.
        rope = new Rope(0.05f, 1f, 2000f, 5f, 10, 1, 2, 0.005f);
        rope.setAnchor(null, new Point3f(0f, 1.1f, 0f));
        // The anonymous listener can only capture effectively final locals, so it reports the
        // grabbed body through this one-element array.
        final PhysicsConstraint[] caught = new PhysicsConstraint[1];
        rope.setListener(new RopeListener() {
            @Override
            public void grab(Rope hook, PhysicsConstraint body) {
                caught[0] = body;
                // Making the grabbed body the load is what makes rope.getLoad() return the ball
                // afterwards. The local point matches world height 0.15, the ball's starting
                // place.
                hook.setLoad(body, ((RigidBody) body).toLocal(new Point3f(0f, 0.15f, 0f)));
            }

            @Override
            public void release(Rope hook, PhysicsConstraint body) {
            }
        });
        ball.setPosition(0f, 0.15f, 0f);
        world.addBody(ball);
        world.addObject(rope);

        run(1f);

        assertSame(ball, caught[0]);
        assertSame(ball, rope.getLoad());
    }

    @Test
    public void aSlackRopeLiesOnTheGround() {
        // A 3 m rope anchored only 1 m up is longer than the drop, so with no load its end must
        // come to rest on the ground at y = 0.
        rope = new Rope(0.05f, 3f, 2000f, 5f, 10, 1, 1, 0.005f);
        rope.setAnchor(null, new Point3f(0f, 1f, 0f));
        world.addObject(rope);

        run(3f);

        Point3f end = new Point3f();
        rope.getEndPoint(end);
        assertEquals(0f, end.getY(), 0.001f);
    }
}
