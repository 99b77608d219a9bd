/*
 * Reacts to the size popup's Cancel click: an open popup is hidden, closed and marked shut, and
 * the listener always receives applySize(false, 0, 0).
 */
package net.ZaldeVel.nifty;

import org.bushe.swing.event.EventTopicSubscriber;

/**
 * popup size close/cancel.
 */
final class CancelHandler implements EventTopicSubscriber {
	
    private SizePopup owner;
    
    CancelHandler(SizePopup p) {
    	owner = p;
    }

    public final void onEvent(final String topic, final Object data) {
    	
		if (owner.open) {
			// hide popup
			owner.popupWindow.hide();
			owner.nifty.closePopup("popupSize");
			owner.open=false;
		}
		owner.listener.applySize(false,0,0);
	}
}
