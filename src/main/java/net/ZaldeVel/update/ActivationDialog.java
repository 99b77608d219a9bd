/*
 * Shows a modal, always-on-top dialog with three localized warning lines, a registration-name
 * field prefilled from the caller and an activation-key field. On Activate, actionPerformed checks
 * the numeric key against characters of the trimmed name. If the key passes, it finds the folder
 * holding the jar that loaded Localization and checks that the folder is writable. It then calls
 * JarUpdater.registerAndDownload, falling back to JarUpdater.downloadJar, and a successful
 * download ends the program through System.exit. Each failure shows a warning popup and disposes
 * the dialog. The window-listener methods are empty.
 */
package net.ZaldeVel.update;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.CursorManager;
import net.ZaldeVel.util.InfoDialog;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.locale.Localization;

public final class ActivationDialog extends JDialog implements ActionListener,
	WindowListener {
	private JButton activateButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private JPanel surePanel;
	private JPanel registrationPanel;
	private JPanel keyPanel;
	private JLabel sureLabel1;
	private JLabel sureLabel2;
	private JLabel sureLabel3;
	private JTextField registrationField;
	private JTextField keyField;
	
	private ResourceBundle bundle;
	private GameContext app;

	/**
	 * The dialog is built with no owner frame, because super receives null rather than parent.
	 */
	public ActivationDialog(Frame parent, GameContext app, String itsRegistrationName) {
		super((Frame) null);
		this.app = app;
		this.app = app;

		bundle = Localization.getInstance().getBundle();
		String registrationName = itsRegistrationName;
		
		sureLabel1 = new JLabel();
		sureLabel2 = new JLabel();
		sureLabel3 = new JLabel();
		registrationField = new JTextField();
		keyField = new JTextField();
		cancelButton = new JButton();
		activateButton = new JButton();
		
		// Each of the four panels takes its own row, 0 to 3, in one GridBag column, placed by
		// gridConstraints(0, row).
		getContentPane().setLayout(new GridBagLayout());
	    setTitle(bundle.getString("activateFullVersion"));
	    
		sureLabel1.setText(bundle.getString("sure1"));
		sureLabel2.setText(bundle.getString("sure2"));
		sureLabel3.setText(bundle.getString("sure3"));
		surePanel = new JPanel();
		surePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("makeSure")));
		surePanel.setLayout(new GridBagLayout());
		surePanel.add(sureLabel1, gridConstraints(0, 0));
		surePanel.add(sureLabel2, gridConstraints(0, 1));
		surePanel.add(sureLabel3, gridConstraints(0, 2));
		getContentPane().add(surePanel, gridConstraints(0, 0));
		
		// The preferred and minimum sizes are both fixed at 200 by 23 pixels, so GridBagLayout
		// cannot shrink the field below that when space runs short.
		registrationField.setPreferredSize(new Dimension(200, 23));
		registrationField.setMinimumSize(new Dimension(200, 23));
		registrationField.setText(registrationName);
		registrationPanel = new JPanel();
		registrationPanel.setLayout(new GridBagLayout());
		registrationPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("registrationName")));
		registrationPanel.add(registrationField, gridConstraints(0, 0));
		getContentPane().add(registrationPanel, gridConstraints(0, 1));
		
		keyField.setPreferredSize(new Dimension(200, 23));
		keyField.setMinimumSize(new Dimension(200, 23));
		keyPanel = new JPanel();
		keyPanel.setLayout(new GridBagLayout());
		keyPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("activationKey")));
		keyPanel.add(keyField, gridConstraints(0, 0));
		getContentPane().add(keyPanel, gridConstraints(0, 2));
		
		buttonPanel = new JPanel();
		cancelButton.setText(bundle.getString("buttonCancel"));
		cancelButton.addActionListener(this);
		cancelButton.setPreferredSize(new Dimension(140,23));
		cancelButton.setMinimumSize(new Dimension(140,23));
		activateButton.setText(bundle.getString("activate"));
		activateButton.addActionListener(this);
		activateButton.setPreferredSize(new Dimension(140,23));
		activateButton.setMinimumSize(new Dimension(140,23));
		buttonPanel.add(activateButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, gridConstraints(0, 3));
		addWindowListener(this);

		// Because the dialog is modal, a caller's setVisible(true) blocks until the dialog is
		// disposed.
		setModal(true);
		setAlwaysOnTop(true);
		
		// center on screen
		Dimension screenSize =
		    Toolkit.getDefaultToolkit().getScreenSize();
		setLocationRelativeTo(null);
		// Moves the top-left corner so a dialog of its preferred size sits centred on the screen,
		// replacing the location set on the line before.
		setLocation((int) (screenSize.getWidth() / 2 - this.getPreferredSize().width / 2), (int) (screenSize.getHeight() / 2 - this.getPreferredSize().height / 2));
	    // Pressing Enter while either field has focus fires activateButton.
	    getRootPane().setDefaultButton(activateButton);

		pack();
	}

	/**
	 * A fresh constraints object is built on each call, so callers never share mutable state.
	 * Weight 1 on both axes shares spare space evenly, horizontal fill stretches the cell's
	 * component, and insets are 5 pixels above and below and 2 at the sides.
	 */
	private static GridBagConstraints gridConstraints(int x, int y) {
		GridBagConstraints gridConstraints;

		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = x;
		gridConstraints.gridy = y;
		gridConstraints.weightx = 1.0D;
		gridConstraints.weighty = 1.0D;
		gridConstraints.insets = new Insets(5, 2, 5, 2);
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;

		return gridConstraints;
	}

	/**
	 * Only the two buttons register this listener, so any other source does nothing.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == activateButton) {
			boolean registered = false;
			boolean fail = false;
			// A name shorter than six characters makes charAt(5) throw, and the catch below turns
			// that into a failure.
			String registrationName = registrationField.getText().trim();
			long activationKey = 0;
			try
			{
				// A blank or non-numeric key throws NumberFormatException, which is also handled
				// as a failure.
				activationKey = Long.parseLong(keyField.getText().trim());
				// the key encodes a checksum of the name, a day, a month and some characters of the name
				long firstChar = registrationName.charAt(0) % 100;
				long sixthChar = registrationName.charAt(5) % 100;
				long fourthChar = registrationName.charAt(3) % 100;
				// The sum uses each character's code modulo 100, then reduces the total modulo
				// 100. For "abcdef" this is 97+98+99+0+1+2 = 297, which gives 97.
				long charSum = 0;
				for (int i = 0; i < registrationName.length(); i++)
					charSum += registrationName.charAt(i) % 100;
				charSum = charSum % 100;
				// The key minus 2547 must be a non-negative multiple of 31. The quotient is then
				// read as two-digit fields from the low end: checksum, day (1 to 31), month (1 to
				// 12), an unchecked field, first character, sixth character and fourth character.
				// For example, a key of 2500 gives -47 here and fails at once.
				long rest = activationKey - 2547;
				if (rest >= 0 && rest % 31 == 0)
				{
					rest = rest / 31;
					if (rest % 100 == charSum)
					{
						rest = rest / 100;
						long day = rest % 100;
						if (day <= 31 && day > 0)
						{
							rest = rest / 100;
							long month = rest % 100;
							if (month <= 12 && month > 0)
							{
								// skip the month and a further unchecked two-digit field
								rest = rest / 100 / 100;
								if (firstChar == rest % 100)
								{
									rest = rest / 100;
									registered = sixthChar == rest % 100 && fourthChar == rest / 100 % 100;
								}
							}
						}
					}
				}
				// Reaching this point unregistered means one of the digit checks above did not
				// match.
				if (!registered)
					fail = true;
			}
			catch (Exception e1)
			{
				fail = true;
			}
			
			if (fail) {
				PopupManager.getInstance().showWarningPopup(bundle.getString("failActivationKey"));
				dispose();
			}
			else
			{
				// Builds the class's resource path, for example
				// "net/ZaldeVel/locale/Localization.class".
				String classPath = Localization.class.getName().replace('.', '/') + ".class";
				ClassLoader classLoader = Localization.class.getClassLoader();
				// A null class loader means the bootstrap loader, so the system resource lookup is
				// used instead.
				URL classUrl = classLoader != null ? classLoader.getResource(classPath) : ClassLoader.getSystemResource(classPath);
		        String classJar = classUrl.toString().replace("%20", " ");
		        String modelPath = null;
		        // A "jar:" URL has 'a' as its second character, while "file:" has 'i', so only jar
		        // loading sets modelPath.
		        if (classJar.getBytes()[1] == 'a') { // loaded from a jar
		            // For a URL of "jar:file:/dir/app.jar!/...", getPath gives
		            // "file:/dir/app.jar!/...". Cutting from index 5 up to "!" leaves
		            // "/dir/app.jar", and the next line keeps "/dir/".
		            modelPath = classUrl.getPath().replace("%20", " ").substring(5, classUrl.getPath().replace("%20", " ").indexOf("!"));
		            modelPath = modelPath.substring(0, modelPath.lastIndexOf("/") + 1);
		        }
		        
			    // When running from class folders modelPath stays null, and this is reported with
			    // the same no-write-permission message.
			    if (modelPath == null)
			    {
			    	fail = true;
			    }
			    else
			    {
			    	if (!JarUpdater.isWritableDirectory(modelPath))
			    	{
			    		fail = true;
			    	}
			    }
			    if (fail) {
					PopupManager.getInstance().showWarningPopup(bundle.getString("noWritePermissions"));
					dispose();
			    }
			    else
			    {
			    	boolean success = false;
					String info = bundle.getString("activationOk");
					
					info = info + ". " + bundle.getString("closeProgram");
					new InfoDialog(this, info, false);
			    	
			    	// first try to get full version and register
			    	CursorManager.getInstance().applyCursor(true, this);
					// Registration with download is tried first, and a plain download of the jar
					// is used only if that returns false.
					success = JarUpdater.registerAndDownload(registrationName, modelPath, activationKey);
					if (!success)
					{ // no registration possible, but select full version
						success = JarUpdater.downloadJar(registrationName, modelPath);
					}
					if (success)
					{
						CursorManager.getInstance().applyCursor(false, this);
						new InfoDialog(this, info);
						dispose();
						// System.exit ends the whole program once the info dialog is done, so
						// nothing after this line runs.
						System.exit(0);
					}
					else
					{
						CursorManager.getInstance().applyCursor(false, this);
						PopupManager.getInstance().showWarningPopup(bundle.getString("noOnlineVersionAvailable"));
						dispose();
					}
			    }
			}
		} else if (e.getSource() == cancelButton)
			dispose();
	}

	/**
	 * The window events are not used; a title-bar close follows JDialog's default close operation.
	 */
	public final void windowOpened(WindowEvent e) {
	}

	public final void windowClosing(WindowEvent e) {
	}

	public final void windowClosed(WindowEvent e) {
	}

	public final void windowIconified(WindowEvent e) {
	}

	public final void windowDeiconified(WindowEvent e) {
	}

	public final void windowActivated(WindowEvent e) {
	}

	public final void windowDeactivated(WindowEvent e) {
	}
}
