/*
 * Builds a titled dialog window centred on the canvas, entirely inside the constructor. The window
 * is built first, then three vertically stacked rows are created in it. The rows hold the wrapped
 * message, a checkbox with the localized dontShowAgain label, and an OK button placed at the
 * right. The title string is chosen from the type code, and all visible labels come from the
 * localization bundle.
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

public final class WarningDialog extends AbstractDialog {

    private String message;
    /**
     * 1 selects the warning title, 2 the error title, and any other value the info title.
     */
    private int type;

    public WarningDialog(final GameContext simulation, final Element parent, final String message, final int type) {
        // The 300 and 180 passed here come back through the base dialog's width and height fields,
        // which size and centre the window below.
        super(300, 180, simulation, parent);
        this.message = message;
        this.type = type;

        WindowBuilder wb;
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
        wb.height(height + "px");
        wb.width(width + "px");
        // Centring example: with a 1024 by 768 canvas and a 300 by 180 window, x is 512 - 150 =
        // 362 and y is 384 - 90 = 294.
        wb.x((this.simulation.getCanvasWidth() / 2 - width / 2) + "px");
        wb.y((this.simulation.getCanvasHeight() / 2 - height / 2) + "px");
        wb.childLayoutVertical();
        wb.focusable(false);
        // The window must exist before the rows, which all attach to it.
        element = wb.build(nifty, screen, parent);

        // The three rows are 140, 20 and 20 px tall, which adds up to the 180 px height passed to
        // the base dialog.
        PanelCreator pcMessage = new PanelCreator();
        pcMessage.setWidth("100%");
        pcMessage.setHeight("140px");
        pcMessage.setFocusable("false");
        pcMessage.setStyle("helix-panel");
        pcMessage.setChildLayout("center");
        Element panelMessage = pcMessage.create(nifty, screen, element);

        TextCreator tcMessage = new TextCreator("warning_tc");
        tcMessage.setWidth("100%");
        tcMessage.setHeight("100%");
        tcMessage.setWrap(true);
        tcMessage.setFocusable("false");
        tcMessage.setStyle("helix-menu-text");
        tcMessage.setTextHAlign("left");
        tcMessage.setTextVAlign("center");
        tcMessage.setText(this.message);
        Element textMessage = tcMessage.create(nifty, screen, panelMessage);

        PanelCreator pcCheck = new PanelCreator();
        pcCheck.setWidth("100%");
        pcCheck.setHeight("20px");
        pcCheck.setFocusable("false");
        pcCheck.setStyle("helix-panel");
        pcCheck.setStyle("helix-panel");
        pcCheck.setChildLayout("horizontal");
        Element panelCheck = pcCheck.create(nifty, screen, element);

        // Sits at the bottom of the 20 px row at 90% of its height, with the label text to its
        // right.
        CheckboxBuilder cb = new CheckboxBuilder("win_checkbox");
        cb.height("90%");
        cb.font(FontManager.getInstance().getFontName());
        cb.focusable(false);
        cb.valignBottom();
        cb.build(nifty, screen, panelCheck);

        TextCreator tcCheck = new TextCreator("chat_cbt" + height);
        // Takes 80% of the row width beside the checkbox; the two leading spaces separate it from
        // the box.
        tcCheck.setWidth("80%");
        tcCheck.setHeight("100%");
        tcCheck.setFocusable("false");
        tcCheck.setStyle("helix-menu-text");
        tcCheck.setText("  " + Localization.getInstance().getBundle().getString("dontShowAgain"));
        tcCheck.setTextHAlign("left");
        tcCheck.create(nifty, screen, panelCheck);

        PanelCreator pcButton = new PanelCreator();
        pcButton.setWidth("100%");
        pcButton.setHeight("20px");
        pcButton.setFocusable("false");
        pcButton.setStyle("helix-panel");
        pcButton.setStyle("helix-panel");
        pcButton.setChildLayout("horizontal");
        Element panelButton = pcButton.create(nifty, screen, element);

        // Empty spacer that pushes the button to the right.
        PanelCreator pcEmpty = new PanelCreator();
        pcEmpty.setWidth("200px");
        pcEmpty.setHeight("20px");
        pcEmpty.setFocusable("false");
        pcEmpty.setStyle("helix-panel");
        pcEmpty.setChildLayout("horizontal");
        pcEmpty.create(nifty, screen, panelButton);
        // The 200 px spacer and this 100 px slot fill a 300 px wide window, which puts the button
        // at the right end.
        PanelCreator pcButtonPlace = new PanelCreator();
        pcButtonPlace.setWidth("100px");
        pcButtonPlace.setHeight("20px");
        pcButtonPlace.setFocusable("false");
        pcButtonPlace.setStyle("helix-panel");
        pcButtonPlace.setChildLayout("horizontal");
        Element panelButtonPlace = pcButtonPlace.create(nifty, screen, panelButton);

        // The button's id and its click interaction use the same name, buttonWarningOkMitCheckBox,
        // and its width matches the 100 px slot.
        ButtonBuilder bb = new ButtonBuilder("buttonWarningOkMitCheckBox", Localization.getInstance().getBundle().getString("buttonOK"));
        bb.width("100px");
        bb.height("100%");
        bb.focusable(false);
        bb.backgroundColor("#333a");
        bb.interactOnClick("buttonWarningOkMitCheckBox()");
        bb.build(nifty, screen, panelButtonPlace);
    }
}
