package net.ZaldeVel.util;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Dialog to convey troublesome events to the user. Uses the swing option pane.
 */
public final class ErrorDialog extends JOptionPane {

	/**
	 * Constructs an error dialog with the desired message.
	 * @param parent The parent component.
	 * @param message The error message.
	 */
	public ErrorDialog(final Component parent, final String message) {
		super();
		setMessage(message);
		final JDialog dialog = createDialog(parent, "Error");
		dialog.setAlwaysOnTop(true);
		// A fixed screen position of 200,200 replaces the placement done by createDialog.
		dialog.setLocation(200, 200);
		dialog.setVisible(true);
	}

	public ErrorDialog(final Component parent, final String message, final boolean modal) {
		super();
		setMessage(message);
		final JDialog dialog = createDialog(parent, "Error");
        // With modal false, the constructor returns while the dialog stays open. With true, it
        // blocks until the dialog is closed.
        dialog.setModal(modal);
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
	}
}
