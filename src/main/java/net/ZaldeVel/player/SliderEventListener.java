/*
 * Passes the playback overlay's sliders on to the shared PlaybackController. The speed slider sets
 * speedExponent and speed, and the position slider sets position and asks for a seek. Each
 * slider's value is shown as a percentage in the overlay's text.
 */
package net.ZaldeVel.player;

import de.lessvoid.nifty.controls.SliderChangedEvent;
import de.lessvoid.nifty.elements.render.TextRenderer;

import org.bushe.swing.event.EventTopicSubscriber;

final class SliderEventListener implements EventTopicSubscriber {

	private PlaybackOverlay owner;

	SliderEventListener(PlaybackOverlay owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(String topic, Object arg1) {
		SliderChangedEvent evt = ((SliderChangedEvent) arg1);
		if (topic.equals("sliderSpeed")) {
			PlaybackController controller = PlaybackController.getInstance();
			controller.speedExponent = Math.round(evt.getValue());
			// each slider step changes the speed by a tenth of a doubling
			controller.speed = (float) Math.pow(2.0, controller.speedExponent / 10.0);
			// Example: a slider value of 10 gives speed 2.0 and text 200%, and -20 gives 0.25 and
			// 25%.
			float percent = controller.speed * 100.0F;
			owner.speedText.getRenderer(TextRenderer.class).setText((int) percent + "%");
		}
		if (topic.equals("sliderPosition")) {
			// A set flag swallows exactly one position event and is then cleared, so that event
			// neither moves position nor asks for a seek.
			if (owner.ignorePositionEvent) {
				owner.ignorePositionEvent = false;
				return;
			}
			PlaybackController controller = PlaybackController.getInstance();
			controller.position = (int) evt.getValue();
			controller.seekPending = true;
			owner.positionText.getRenderer(TextRenderer.class).setText(controller.position + "%");
		}
	}
}
