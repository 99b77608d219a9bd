/*
 * Singleton controlling one popup that shows a WelcomePanel with a progress bar. init registers
 * and creates the popup once. open builds the panel, shows the popup, fades in and marks the popup
 * busy. onPopupReady clears busy and labels the OK button. close is reached through the
 * buttonDemoOk handler in NiftyScreenController; it tears the panel down and fades out.
 * setProgress resizes the bar while a panel exists.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.builder.PopupBuilder;
import de.lessvoid.nifty.controls.button.ButtonControl;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.tools.SizeValue;

import net.ZaldeVel.effects.FadeInEffect;
import net.ZaldeVel.effects.FadeOutEffect;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.app.GameContext;

public final class DemoPopup {
    
    private static DemoPopup instance = null;
    
    private DemoPopup() {
    }
    
    public static DemoPopup getInstance() {
        if (instance == null) {
            instance = new DemoPopup();
        }
        return instance;
    }
    
    private GameContext simulation = null;
    
    private WelcomePanel panel = null;
    
    private Element popupElement;
    
    private boolean busy;
    
    //  Initialize this class - only once
    public final void init(GameContext simulation) {
        // Later calls are ignored because simulation is already set, so the popup is registered
        // and created only once.
        if (this.simulation == null) {
            this.simulation = simulation;
            String demoPopupId = "popupBuilderDemo";
            PopupBuilder demoPopupBuilder = new PopupBuilder(demoPopupId);
            demoPopupBuilder.id(demoPopupId);
            demoPopupBuilder.childLayoutAbsolute();
            demoPopupBuilder.registerPopup(simulation.getNifty());
            popupElement = simulation.getNifty().createPopupWithId(demoPopupId, demoPopupId);
        }
    }
    
    public final void open() {
        // Only one panel exists at a time; calling open while one is showing does nothing.
        if (panel != null) {
            return;
        }
        // Stays true until onPopupReady, so an OK click before then is ignored by close.
        busy = true;
        panel = new WelcomePanel(simulation, popupElement);
        panel.panel.show();
        simulation.getNifty().showPopup(simulation.getScreen(), "popupBuilderDemo", null);
        new FadeInEffect(30.0f);
    }
    
    /**
     * Ignored while busy or when no panel is open; once closed, a later open() builds a new panel.
     */
    public final void close() {
        if (busy == true || panel == null) {
            return;
        }
        panel.panel.hide();
        panel.panel.markForRemoval();
        simulation.getNifty().closePopup("popupBuilderDemo");
        panel = null;
        new FadeOutEffect(MainApplication.defaultHeight);
    }
    
    public final void onPopupReady() {
        busy = false;
        if (panel != null) {
            panel.panel.findControl("buttonDemoOk", ButtonControl.class).setText("OK");
            panel.panel.layoutElements();
        }
    }
    
    public final void setProgress(float fraction) {
        if (panel != null) {
            // The width is the fraction scaled by 0.98 and truncated to a whole percent: 50 gives
            // 49%.
            panel.progressPanel.setConstraintWidth(new SizeValue((int) (fraction * 0.98f) + "%"));
            panel.progressPanel.getParent().layoutElements();
        }
    }
    
}
