package net.ZaldeVel.player;

import de.lessvoid.nifty.controls.slider.builder.SliderBuilder;

final class SpeedSliderBuilder extends SliderBuilder {

	SpeedSliderBuilder(final PlaybackOverlay owner, String id, boolean vertical) {

		super(id, false);
		this.width("95%");
		// -20..20 maps to speeds 0.25x to 4x in the slider listener.
		this.min(-20);
		this.max(20);
		this.initial(0);
		this.stepSize(1);
		this.buttonStepSize(2);
		// keeps the arrow keys for the view after the slider is clicked
		this.focusable(false);
	}

}
