/*
 * Builds a message dialog centred on the canvas, entirely in the constructor, with Nifty builders
 * under the element inherited from AbstractDialog. The type picks the localized window title. The
 * message fills a 140px panel, and two 20px rows below it hold a "don't show again" checkbox and
 * the OK and Cancel buttons. Clicks on the buttons are routed by name to buttonWarningOk() and
 * buttonWarningCancel() on the screen's controller.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.checkbox.builder.CheckboxBuilder;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.window.builder.WindowBuilder;
import de.lessvoid.nifty.elements.Element;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;

/**
 * Info, warning or error dialog with a "don't show again" checkbox
 * and OK / Cancel buttons.
 *
 */
public final class CheckboxConfirmDialog extends AbstractDialog {
	
	private String message;
	private int type; // 1: warning, 2: error, otherwise info
	
	public CheckboxConfirmDialog(GameContext simulation, Element parentElement, String message, int type) {
		
		super(300, 180, simulation, parentElement);

		this.message = message;
		this.type = type;
		WindowBuilder wb;
		// Only 1 and 2 pick their own title; 0, negative or any other value falls through to the
		// info title.
		switch (this.type) {
		case 1:
			wb = new WindowBuilder("info_window", Localization.getInstance().getBundle().getString("windowTitleWarning"));
			break;
		case 2:
			wb = new WindowBuilder("info_window", Localization.getInstance().getBundle().getString("windowTitleError"));
			break;
		default:
			wb = new WindowBuilder("info_window", Localization.getInstance().getBundle().getString("windowTitleInfo"));
			break;
		}
		wb.set("revert", "false");
		wb.set("drop", "false");
		wb.height((height)+"px");
		wb.width((width)+"px");
		// Centres the window: with a 1280x720 canvas and the 300x180 size, x = 640 - 150 = 490px
		// and y = 360 - 90 = 270px.
		wb.x((simulation.getCanvasWidth()/2-width/2)+"px");
		wb.y((simulation.getCanvasHeight()/2-height/2)+"px");
		wb.childLayoutVertical();
		wb.focusable(false);
		// The window element must exist before any panel is created, because every row below is
		// added as its child.
		element = wb.build(nifty, screen, parent); 
		
		PanelCreator panel;
		panel = new PanelCreator();
		panel.setWidth("100%");
		panel.setHeight("140px");
		panel.setFocusable("false");
		panel.setStyle("helix-panel");
		panel.setChildLayout("center");
		// The message panel takes 140px; with the two 20px rows below, the content adds up to
		// 180px.
		Element panelElement = panel.create(nifty, screen, element);
		
		// Description
		TextCreator textCreator;
		textCreator = new TextCreator("warning_tc");
		textCreator.setWidth("100%");
		textCreator.setHeight("100%");
		textCreator.setWrap(true);
		textCreator.setFocusable("false");
		textCreator.setStyle("helix-menu-text");
		textCreator.setTextHAlign("left");
		textCreator.setTextVAlign("center");
		textCreator.setText(message);
	 	// Wrapping at 100% width lets a long message break over several lines inside the fixed
	 	// 140px panel instead of widening the dialog.
	 	textCreator.create(nifty, screen, panelElement);

		// checkbox row
		panel = new PanelCreator();
		panel.setWidth("100%");
		panel.setHeight("20px");
		panel.setFocusable("false");
		panel.setStyle("helix-panel");
		panel.setStyle("helix-panel");
		panel.setChildLayout("horizontal");
		panelElement = panel.create(nifty, screen, element);
		
		// checkbox
		CheckboxBuilder checkboxBuilder;
	    // No listener is attached to the checkbox here; its fixed id win_checkbox is how its state
	    // can be found on the screen.
	    checkboxBuilder = new CheckboxBuilder("win_checkbox");
	    checkboxBuilder.height("90%");
	    checkboxBuilder.font(FontManager.getInstance().getFontName());
	    checkboxBuilder.focusable(false);
	    checkboxBuilder.valignBottom();
	    checkboxBuilder.build(nifty, screen, panelElement);

	    // checkbox label
		textCreator = new TextCreator("chat_cbt"+height);
		textCreator.setWidth("80%");
		textCreator.setHeight("100%");
		textCreator.setFocusable("false");
		textCreator.setStyle("helix-menu-text");
	    String s = Localization.getInstance().getBundle().getString("dontShowAgain");
		textCreator.setText("  "+s);
		textCreator.setTextHAlign("left");
	 	textCreator.create(nifty, screen, panelElement);
	 	
		// The button row splits 300px into a 200px panel holding the 100px OK button, which leaves
		// a 100px gap, and a 100px panel holding Cancel.
		panel = new PanelCreator();
		panel.setWidth("100%");
		panel.setHeight("20px");
		panel.setFocusable("false");
		panel.setStyle("helix-panel");
		panel.setStyle("helix-panel");
		panel.setChildLayout("horizontal");
		Element panelElement2 = panel.create(nifty, screen, element);
		panel = new PanelCreator();
		panel.setWidth("200px");
		panel.setHeight("20px");
		panel.setFocusable("false");
		panel.setStyle("helix-panel");
		panel.setChildLayout("horizontal");
		Element okPanel = panel.create(nifty, screen, panelElement2);
		panel = new PanelCreator();
		panel.setWidth("100px");
		panel.setHeight("20px");
		panel.setFocusable("false");
		panel.setStyle("helix-panel");
		panel.setChildLayout("horizontal");
		Element cancelPanel = panel.create(nifty, screen, panelElement2);
		
		// ok
		ButtonBuilder buttonBuilder;
		buttonBuilder = new ButtonBuilder("buttonWarningOk", Localization.getInstance().getBundle().getString("buttonOK"));
		buttonBuilder.width("100px");
		buttonBuilder.height("100%");
		buttonBuilder.focusable(false);
		buttonBuilder.backgroundColor("#333a");
		// interactOnClick names the controller method Nifty calls when OK is pressed; the dialog
		// object itself handles no click.
		buttonBuilder.interactOnClick("buttonWarningOk()");
		buttonBuilder.build(nifty, screen, okPanel);
	
		// cancel
		buttonBuilder = new ButtonBuilder("buttonWarningCancel", Localization.getInstance().getBundle().getString("buttonCancel"));
		buttonBuilder.width("100px");
		buttonBuilder.height("100%");
		buttonBuilder.focusable(false);
		buttonBuilder.backgroundColor("#333a");
		buttonBuilder.interactOnClick("buttonWarningCancel()");
		buttonBuilder.build(nifty, screen, cancelPanel);
		
		
	}
	

}
