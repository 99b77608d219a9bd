/*
 * Builds a centered 300 by 160 message window with a single OK button. It is laid out like
 * MessageDialog, but an empty spacer takes the Cancel slot. The constructor picks the title from
 * level, builds the window under parent and adds the wrapped message text. It then adds a button
 * row whose only action is buttonWarningOk(), matching the NiftyScreenController method that asks
 * PopupManager to confirm and close.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.window.builder.WindowBuilder;
import de.lessvoid.nifty.elements.Element;

import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.app.GameContext;

public final class OkMessageDialog extends AbstractDialog {
    
    private String message;
    private int level;
    
    public OkMessageDialog(GameContext simulation, Element parent, String message, int level) {
        super(300, 160, simulation, parent);
        this.message = message;
        this.level = level;
        WindowBuilder windowBuilder = null;
        // 1 selects the warning title and 2 the error title; anything else falls back to info.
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
        // These read the fixed AbstractDialog size, 300 wide and 160 high.
        windowBuilder.height(height + "px");
        windowBuilder.width(width + "px");
        // Example: a 1024 by 768 root gives x = 512 - 150 = 362 and y = 384 - 80 = 304.
        windowBuilder.x((simulation.getRootElement().getWidth() / 2 - width / 2) + "px");
        windowBuilder.y((simulation.getRootElement().getHeight() / 2 - height / 2) + "px");
        windowBuilder.childLayoutVertical();
        windowBuilder.focusable(false);
        // Assigning element first lets the panels below attach to the window and lets show and
        // hide act on it.
        element = windowBuilder.build(nifty, screen, parent);
        //  Content panel
        PanelCreator contentCreator = new PanelCreator();
        contentCreator.setWidth("100%");
        // 140px of text area plus the 20px button row equal the window height.
        contentCreator.setHeight("140px");
        contentCreator.setFocusable("false");
        contentCreator.setStyle("helix-panel");
        contentCreator.setChildLayout("center");
        Element contentPanel = contentCreator.create(nifty, screen, element);
        //  Text
        TextCreator textCreator = new TextCreator("warning_tc");
        textCreator.setWidth("100%");
        textCreator.setHeight("100%");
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
        //  Spacer panel
        PanelCreator spacerPanel = new PanelCreator();
        // The 200px spacer pushes the 100px OK panel to the right end of the 300px row.
        spacerPanel.setWidth("200px");
        spacerPanel.setHeight("20px");
        spacerPanel.setFocusable("false");
        spacerPanel.setStyle("helix-panel");
        spacerPanel.setChildLayout("horizontal");
        spacerPanel.create(nifty, screen, buttonPanelRowElement);
        //  Button panel
        PanelCreator buttonPanel = new PanelCreator();
        buttonPanel.setWidth("100px");
        buttonPanel.setHeight("20px");
        buttonPanel.setFocusable("false");
        buttonPanel.setStyle("helix-panel");
        buttonPanel.setChildLayout("horizontal");
        Element okPanel = buttonPanel.create(nifty, screen, buttonPanelRowElement);
        //  Ok Button
        ButtonBuilder buttonOkBuilder = new ButtonBuilder("buttonWarningOk", Localization.getInstance().getBundle().getString("buttonOK"));
        buttonOkBuilder.width("100px");
        buttonOkBuilder.height("100%");
        buttonOkBuilder.focusable(false);
        buttonOkBuilder.backgroundColor("#333a");
        // Clicking calls buttonWarningOk() by name, with the same id and action as MessageDialog's
        // OK button.
        buttonOkBuilder.interactOnClick("buttonWarningOk()");
        buttonOkBuilder.build(nifty, screen, okPanel);
    }

}
