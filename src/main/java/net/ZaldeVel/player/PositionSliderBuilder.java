package net.ZaldeVel.player;

import de.lessvoid.nifty.controls.slider.builder.SliderBuilder;

final class PositionSliderBuilder extends SliderBuilder {

	PositionSliderBuilder(final PlaybackOverlay owner, String id, boolean vertical) {

		super(id, false);
		this.width("95%");
		// Values are percentages; the listener shows them with a % sign.
		this.min(0);
		this.max(100);
		this.stepSize(1);
		this.buttonStepSize(5);
		// keeps the arrow keys for the view after the slider is clicked
		this.focusable(false);
	}

}
