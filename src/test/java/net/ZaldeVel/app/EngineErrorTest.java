/*
 * Reports an engine error to a started application and checks that its context shuts down, both
 * for a bare BaseApplication and for a GameContext.
 */
package net.ZaldeVel.app;

import static org.junit.Assert.assertFalse;

import com.jme3.system.JmeContext;

import net.ZaldeVel.scene.SceneAttacher;
import net.ZaldeVel.scene.SceneDetacher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An error that the engine reports, as when the display cannot be created, stops it. */
public class EngineErrorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void assertStopsOnError(BaseApplication app) throws InterruptedException {
        // A headless context needs no display, so the test runs on machines that have none.
        app.start(JmeContext.Type.Headless, true);
        try {
            app.handleError("Failed to create display", new IllegalStateException("no display"));
            // Polls every 100 ms for at most 50 rounds, giving the context about 5 seconds to
            // close before the assertion.
            for (int i = 0; i < 50 && app.getContext().isCreated(); i++) {
                Thread.sleep(100);
            }
            assertFalse("the engine runs on", app.getContext().isCreated());
        } finally {
            // Stops the application even when the assertion fails, so no engine is left running.
            app.stop();
        }
    }

    @Test
    public void anErrorStopsTheEngine() throws Exception {
        assertStopsOnError(new BaseApplication() {
            @Override
            public void initGame() {
            }
        });
    }

    @Test
    public void anErrorStopsTheGame() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        GameContext game = new GameContext(null) {
            @Override
            public void initGame() {
            }
        };
        // Gives the scene attacher and detacher the game as their host before it starts, as the
        // other GameContext tests do.
        SceneAttacher.getInstance().setHost(game);
        SceneDetacher.getInstance().setHost(game);
        assertStopsOnError(game);
    }
}
