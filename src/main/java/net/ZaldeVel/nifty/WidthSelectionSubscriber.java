/*
 * Event-bus subscriber for a SizePopup's width drop-down. Each selection change only records the
 * chosen item index in the owner's pendingWidthIndex.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.controls.DropDownSelectionChangedEvent;

import org.bushe.swing.event.EventTopicSubscriber;

final class WidthSelectionSubscriber implements EventTopicSubscriber {

    private SizePopup owner;

    WidthSelectionSubscriber(SizePopup owner) {
        this.owner = owner;
    }
    
	public final void onEvent(String topic, Object data) {
		final DropDownSelectionChangedEvent event = (DropDownSelectionChangedEvent) data;
        owner.pendingWidthIndex = event.getSelectionItemIndex();
	}
        
}
