package net.ZaldeVel.player;

import org.bushe.swing.event.EventTopicSubscriber;

final class ButtonEventListener implements EventTopicSubscriber {

	private PlaybackOverlay owner;

	ButtonEventListener(PlaybackOverlay owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(String topic, Object arg1) {

		// Stop only acts while active. With togglePause false, togglePlayback clears active but keeps
		// the session.
		if (topic.equals("buttonStop")) {
			PlaybackController inst = PlaybackController.getInstance();
			if (inst.active)
				inst.togglePlayback(false, false);
		}

		if (topic.equals("buttonPause")) {
			PlaybackController inst = PlaybackController.getInstance();
			if (inst.paused)
				inst.paused = false;
			else
				inst.paused = true;
		}

		if (topic.equals("buttonPlay")) {
			PlaybackController inst = PlaybackController.getInstance();
			// Play resumes a paused session and restarts a running one at position 0. Otherwise it
			// starts playback, which is ignored while a recorder exists.
			if (inst.active && inst.paused)
				inst.paused = false;
			else if (inst.active && !inst.paused) {
				inst.position = 0;
				inst.seekPending = true;
			} else
				inst.togglePlayback(false, false);
		}
	}
}
