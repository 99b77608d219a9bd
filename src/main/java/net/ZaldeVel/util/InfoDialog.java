package net.ZaldeVel.util;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Dialog to convey information to the user. Uses the swing option pane.
 */
public final class InfoDialog extends JOptionPane {

	/**
	 * Constructs an information dialog with the desired message,
	 * and keeps the dialog visible.
	 *
	 * @param parent The parent component.
	 * @param message The message.
	 */
	public InfoDialog(Component parent, String message) {
		// Passes true, so the dialog appears as soon as it is constructed.
		this(parent, message, true);
	}

	/**
	 * Constructs an information dialog with the desired message,
	 * and keeps the dialog visible if desired.
	 * @param parent The parent component.
	 * @param message The message.
	 * @param show True if dialog is to be immediately shown.
	 */
	public InfoDialog(Component parent, String message, boolean show) {
		setMessage(message);
		JDialog dialog = createDialog(parent, "Information");
		// The dialog from createDialog is modal, so showing it blocks here until it is closed. The
		// dialog is not stored, so with show false it stays hidden.
		dialog.setVisible(show);
	}

}
