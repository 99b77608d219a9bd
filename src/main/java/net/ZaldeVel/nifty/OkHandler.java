/*
 * Reacts to the size popup's OK click: the pending dropdown indices become the selection, an open
 * popup is hidden and closed, and the listener gets applySize(true) with the chosen width and
 * height taken from the option arrays.
 */
package net.ZaldeVel.nifty;

import org.bushe.swing.event.EventTopicSubscriber;

/**
 * popup size Ok / apply, calls listener applySize
 *
 */
final class OkHandler implements EventTopicSubscriber {

	private SizePopup owner;

	OkHandler(SizePopup p) {
		owner = p;
	}

	public final void onEvent(final String topic, final Object data) {
		owner.selectedHeightIndex = owner.pendingHeightIndex;
		owner.selectedWidthIndex = owner.pendingWidthIndex;
		if (owner.open) {
			// hide popup
			owner.popupWindow.hide();
			owner.nifty.closePopup("popupSize");
			owner.open = false;
		}
		owner.listener.applySize(true, owner.widthOptions[owner.selectedWidthIndex], 
				owner.heightOptions[owner.selectedHeightIndex]);
	}
}
