/*
 * Checks that detaching a helicopter through SceneDetacher takes its model back out of the
 * TaskScheduler task list that SceneAttacher put it in. The scheduler's private tasks field is
 * read through reflection to look inside that list.
 */
package net.ZaldeVel.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SceneDetacherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDetachedHelicopterLeavesTheRegistryItsAttachEntered() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        GameContext game = new GameContext(null);
        Helicopter helicopter = new Helicopter(folder.getRoot() + File.separator + "Test.xml", false, false);
        Field field = TaskScheduler.class.getDeclaredField("tasks");
        field.setAccessible(true);
        Vector<?> tasks = (Vector<?>) field.get(TaskScheduler.getInstance());

        // Attaching is queued with addRenderItem and carried out by attachPending, after which the
        // model must be one of the scheduler's tasks.
        SceneAttacher.getInstance().setHost(game);
        game.addRenderItem(new RenderItem(helicopter, game.getScene()));
        SceneAttacher.getInstance().attachPending();
        assertTrue(tasks.contains(helicopter.getModel()));

        SceneDetacher.getInstance().setHost(game);
        // The removal uses a new RenderItem for the same helicopter and scene, not the instance
        // added above. drain then carries out the queued removal.
        game.removeRenderItem(new RenderItem(helicopter, game.getScene()));
        SceneDetacher.getInstance().drain();
        assertFalse(tasks.contains(helicopter.getModel()));
    }
}
