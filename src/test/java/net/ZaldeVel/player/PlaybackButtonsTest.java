/*
 * Drives ButtonEventListener with the pause and play button ids and checks the flags this leaves
 * on the PlaybackController singleton. The After method clears active, paused and seekPending,
 * because the same controller is used by other tests.
 */
package net.ZaldeVel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PlaybackButtonsTest {

    private final PlaybackController controller = PlaybackController.getInstance();

    private final ButtonEventListener buttons = new ButtonEventListener(null);

    @After
    public void endPlayback() {
        controller.active = false;
        controller.paused = false;
        controller.seekPending = false;
    }

    @Test
    public void pauseHoldsThePlaybackAndPlayGoesOnOrStartsAgain() {
        // Stands for a playback under way, 40 percent in.
        controller.active = true;
        controller.position = 40;

        buttons.onEvent("buttonPause", null);
        assertTrue(controller.paused);

        // Play after pause only lifts the pause and requests no seek.
        buttons.onEvent("buttonPlay", null);
        assertFalse(controller.paused);
        assertFalse(controller.seekPending);

        // play while playing starts the recording again from its beginning
        buttons.onEvent("buttonPlay", null);
        assertTrue(controller.seekPending);
        // Position 0 with seekPending set is the seek request that PlaybackSession acts on at its
        // next update.
        assertEquals(0, controller.position);
    }
}
