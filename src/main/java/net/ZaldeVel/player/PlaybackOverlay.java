/*
 * Builds the playback window with Nifty on the first call to show and afterwards only hides and
 * shows it again. The window has three stacked rows: the play, pause and stop buttons, then the
 * speed slider and then the position slider, each slider between a label and a percent text.
 * Slider changes and button clicks go to a SliderEventListener and a ButtonEventListener, which,
 * like both slider builders, are handed this overlay. showPosition uses the slider that build
 * finds, so show must have run before it.
 */
package net.ZaldeVel.player;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.controls.ButtonClickedEvent;
import de.lessvoid.nifty.controls.Slider;
import de.lessvoid.nifty.controls.SliderChangedEvent;
import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.window.builder.WindowBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.nifty.FontManager;

/**
 * The playback control window: play, pause and stop buttons, the replay speed and the position in
 * the recording. It is built on the first show and hidden on close. The position slider follows
 * the replay; the event that moving it raises is ignored, so that it does not seek.
 */
final class PlaybackOverlay {

	/**
	 * Package-private so that the listeners and slider builders, which get this overlay, can reach
	 * them.
	 */
	Element speedText;
	Element positionText;
	/**
	 * Set just before the slider is moved from code, so that the change event it raises can be
	 * told apart from one the user raised.
	 */
	boolean ignorePositionEvent = false;

	private final GameContext context;
	private Element window;
	private Slider positionSlider;

	PlaybackOverlay(GameContext context) {
		this.context = context;
	}

	void show() {

		if (window == null)
			build();
		else
			window.show();
	}

	void close() {

		if (window != null)
			window.hide();
	}

	/** Moves the position slider to the replay's progress in percent. */
	void showPosition(int percent) {

		// An unchanged value returns at once, so the flag is set and the text rewritten only when
		// the slider really moves.
		if (positionSlider.getValue() == percent)
			return;
		ignorePositionEvent = true;
		positionSlider.setValue(percent);
		positionText.getRenderer(TextRenderer.class).setText(percent + "%");
	}

	private void build() {

		Nifty nifty = context.getNifty();
		Screen screen = context.getScreen();

		WindowBuilder wb = new WindowBuilder("playbackWindow",
				Localization.getInstance().getBundle().getString("playControl"));
		wb.set("revert", "false");
		wb.set("drop", "false");
		wb.set("hideOnClose", "true");
		wb.width("320px");
		wb.height("130px");
		wb.x("10px");
		// Puts the 130 px window 160 px above the bottom of the canvas, leaving a 30 px margin: on
		// a 600 px canvas y is 440 and the window ends at 570.
		wb.y((context.getCanvasHeight() - 160) + "px");
		wb.childLayoutVertical();
		wb.focusable(false);
		// Must come before the rows, because row attaches its panel to this window field.
		window = wb.build(nifty, screen, context.getRootElement());

		// The rows are 33% high each and stack in creation order under the vertical layout.
		Element buttons = row(nifty, screen);
		button(nifty, screen, buttons, "buttonPlay", ">");
		button(nifty, screen, buttons, "buttonPause", "||");
		button(nifty, screen, buttons, "buttonStop", "[]");

		Element speedRow = row(nifty, screen);
		// Label 35%, slider cell 50% and value text 15% fill the row to 100%.
		text(nifty, screen, speedRow, Localization.getInstance().getBundle().getString("statusLinePlayBackSpeed"), "35%");
		new SpeedSliderBuilder(this, "sliderSpeed", false).build(nifty, screen, cell(nifty, screen, speedRow));
		speedText = text(nifty, screen, speedRow, "100%", "15%");

		Element positionRow = row(nifty, screen);
		text(nifty, screen, positionRow, Localization.getInstance().getBundle().getString("statusLinePosition"), "35%");
		new PositionSliderBuilder(this, "sliderPosition", false).build(nifty, screen, cell(nifty, screen, positionRow));
		positionText = text(nifty, screen, positionRow, "0%", "15%");
		// The slider builder's result is not kept, so the control is found by its id in the built
		// window.
		positionSlider = window.findNiftyControl("sliderPosition", Slider.class);

		// One listener serves both sliders and one serves all three buttons; each subscription
		// matches an element id on this screen.
		SliderEventListener sliderListener = new SliderEventListener(this);
		ButtonEventListener buttonListener = new ButtonEventListener(this);
		nifty.subscribe(screen, "sliderSpeed", SliderChangedEvent.class, sliderListener);
		nifty.subscribe(screen, "sliderPosition", SliderChangedEvent.class, sliderListener);
		nifty.subscribe(screen, "buttonPlay", ButtonClickedEvent.class, buttonListener);
		nifty.subscribe(screen, "buttonPause", ButtonClickedEvent.class, buttonListener);
		nifty.subscribe(screen, "buttonStop", ButtonClickedEvent.class, buttonListener);
	}

	private Element row(Nifty nifty, Screen screen) {

		PanelCreator pc = new PanelCreator();
		pc.setWidth("100%");
		pc.setHeight("33%");
		pc.setChildLayout("horizontal");
		return pc.create(nifty, screen, window);
	}

	/** The middle cell of a row, holding a slider. */
	private static Element cell(Nifty nifty, Screen screen, Element row) {

		PanelCreator pc = new PanelCreator();
		pc.setWidth("50%");
		pc.setHeight("100%");
		pc.setChildLayout("center");
		return pc.create(nifty, screen, row);
	}

	private static Element text(Nifty nifty, Screen screen, Element row, String text, String width) {

		TextCreator tc = new TextCreator(text);
		tc.setWidth(width);
		tc.setHeight("100%");
		tc.setFocusable("false");
		tc.setFont(FontManager.getInstance().getFontName());
		tc.setTextHAlign("center");
		return tc.create(nifty, screen, row);
	}

	private static void button(Nifty nifty, Screen screen, Element row, String id, String label) {

		ButtonBuilder bb = new ButtonBuilder(id, label);
		bb.width("33%");
		bb.height("22px");
		bb.font(FontManager.getInstance().getFontName());
		bb.focusable(false);
		bb.build(nifty, screen, row);
	}
}
