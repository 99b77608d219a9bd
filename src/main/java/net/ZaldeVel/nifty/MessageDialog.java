/*
 * Builds a centered 300 by 160 message window with OK and Cancel buttons. The constructor does all
 * the work: it picks a localized title from level, creates the window under parent, then adds a
 * wrapping text panel and a row of two button panels. The buttons use the interaction names
 * buttonWarningOk() and buttonWarningCancel(), which match NiftyScreenController methods that
 * forward to PopupManager to confirm or dismiss.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.window.builder.WindowBuilder;
import de.lessvoid.nifty.elements.Element;

import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.app.GameContext;

public final class MessageDialog extends AbstractDialog {
    
    private String message;
    private int level;
    
    public MessageDialog(GameContext simulation, Element parent, String message, int level) {
        super(300, 160, simulation, parent);
        this.message = message;
        this.level = level;
        WindowBuilder windowBuilder = null;
        // Level 1 gives a warning title, 2 an error title, and any other value the info title.
        switch (this.level) {
            case 1:
                windowBuilder = new WindowBuilder("info_window", Localization.getInstance().getBundle().getString("windowTitleWarning"));
                break;
            case 2:
                windowBuilder = new WindowBuilder("info_window", Localization.getInstance().getBundle().getString("windowTitleError"));
                break;
            default:
                windowBuilder = new WindowBuilder("info_window", Localization.getInstance().getBundle().getString("windowTitleInfo"));
        }
        windowBuilder.set("revert", "false");
        windowBuilder.set("drop", "false");
        // height and width are the values AbstractDialog fixed, 160 and 300; the width passed to
        // super is ignored there.
        windowBuilder.height(height + "px");
        windowBuilder.width(width + "px");
        // Centers on the root element: an 800 by 600 root gives x = 400 - 150 = 250 and y = 300 -
        // 80 = 220.
        windowBuilder.x((simulation.getRootElement().getWidth() / 2 - width / 2) + "px");
        windowBuilder.y((simulation.getRootElement().getHeight() / 2 - height / 2) + "px");
        windowBuilder.childLayoutVertical();
        windowBuilder.focusable(false);
        // element must be assigned before the child panels are created, since they attach to it
        // and AbstractWidget's show and hide act on it.
        element = windowBuilder.build(nifty, screen, parent);
        //  Content panel
        PanelCreator contentCreator = new PanelCreator();
        contentCreator.setWidth("100%");
        // The 140px content plus the 20px button row fill the 160px window height.
        contentCreator.setHeight("140px");
        contentCreator.setFocusable("false");
        contentCreator.setStyle("helix-panel");
        contentCreator.setChildLayout("center");
        Element contentPanel = contentCreator.create(nifty, screen, element);
        //  Text
        TextCreator textCreator = new TextCreator("warning_tc");
        textCreator.setWidth("100%");
        textCreator.setHeight("100%");
        // Wrapping keeps long messages inside the 300px width instead of running past the window.
        textCreator.setWrap(true);
        textCreator.setFocusable("false");
        textCreator.setStyle("helix-menu-text");
        textCreator.setTextHAlign("left");
        textCreator.setTextVAlign("center");
        textCreator.setText(message);
        textCreator.create(nifty, screen, contentPanel);
        //  Button panel row
        PanelCreator buttonPanelRow = new PanelCreator();
        buttonPanelRow.setWidth("100%");
        buttonPanelRow.setHeight("20px");
        buttonPanelRow.setFocusable("false");
        buttonPanelRow.setStyle("helix-panel");
        buttonPanelRow.setStyle("helix-panel");
        buttonPanelRow.setChildLayout("horizontal");
        Element buttonPanelRowElement = buttonPanelRow.create(nifty, screen, element);
        //  Button OK panel row
        PanelCreator buttonPanelOk = new PanelCreator();
        // The 200px and 100px panels add up to the 300px dialog width, and each button is 100px
        // wide inside its panel.
        buttonPanelOk.setWidth("200px");
        buttonPanelOk.setHeight("20px");
        buttonPanelOk.setFocusable("false");
        buttonPanelOk.setStyle("helix-panel");
        buttonPanelOk.setChildLayout("horizontal");
        Element okPanel = buttonPanelOk.create(nifty, screen, buttonPanelRowElement);
        //  Button Cancel panel row
        PanelCreator buttonPanelCancel = new PanelCreator();
        buttonPanelCancel.setWidth("100px");
        buttonPanelCancel.setHeight("20px");
        buttonPanelCancel.setFocusable("false");
        buttonPanelCancel.setStyle("helix-panel");
        buttonPanelCancel.setChildLayout("horizontal");
        Element cancelPanel = buttonPanelCancel.create(nifty, screen, buttonPanelRowElement);
        //  Ok & Cancel Button
        ButtonBuilder buttonOkBuilder = new ButtonBuilder("buttonWarningOk", Localization.getInstance().getBundle().getString("buttonOK"));
        buttonOkBuilder.width("100px");
        buttonOkBuilder.height("100%");
        buttonOkBuilder.focusable(false);
        buttonOkBuilder.backgroundColor("#333a");
        // interactOnClick names the controller method run on click, written in Nifty's method-call
        // form with parentheses.
        buttonOkBuilder.interactOnClick("buttonWarningOk()");
        buttonOkBuilder.build(nifty, screen, okPanel);
        ButtonBuilder buttonCancelBuilder = new ButtonBuilder("buttonWarningCancel", Localization.getInstance().getBundle().getString("buttonCancel"));
        buttonCancelBuilder.width("100px");
        buttonCancelBuilder.height("100%");
        buttonCancelBuilder.focusable(false);
        buttonCancelBuilder.backgroundColor("#333a");
        buttonCancelBuilder.interactOnClick("buttonWarningCancel()");
        buttonCancelBuilder.build(nifty, screen, cancelPanel);
    }
    
}
