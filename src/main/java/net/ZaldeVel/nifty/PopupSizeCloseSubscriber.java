/*
 * On its event, closes the popupSize popup, marks the owning SizePopup closed and disables its
 * listener with zero arguments.
 */
package net.ZaldeVel.nifty;

import org.bushe.swing.event.EventTopicSubscriber;

final class PopupSizeCloseSubscriber implements EventTopicSubscriber {

    private SizePopup owner;

    PopupSizeCloseSubscriber(SizePopup owner) {
        this.owner = owner;
    }
    
	public final void onEvent(String topic, Object data) {
        owner.nifty.closePopup("popupSize");
        owner.open = false;
        owner.listener.setEnabled(false, 0, 0);
	}

}
