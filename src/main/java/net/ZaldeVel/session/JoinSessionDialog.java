/*
 * Modal dialog that lets a player pick or type a multiplayer server and validates that choice. The
 * constructor fetches the machine's public address to prefill the server field, builds the form
 * and loads the published session list into a read-only table. Selecting a row copies that
 * session's address, port and mode into the fields. Connect runs checkInput, which parses and
 * stores the values and sets accepted, then closes the dialog so the caller can read the getters.
 * Update reloads the list, and Cancel closes without setting accepted.
 */
package net.ZaldeVel.session;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.update.ServerAddress;

public final class JoinSessionDialog extends JDialog implements ActionListener,
		WindowListener, ListSelectionListener {

	private String password;
	private MainApplication client;
	
	private JTextField serverIpField;
	private JTextField serverPortField;
	private JTextField myPortField;
	private JTextField myNameField;
	
	private JLabel ipLabel;
	private JLabel portLabel;
	private JLabel myPortLabel;
	private JLabel myNameLabel;

	private JPanel sessionsPanel;
	private JPanel serverPanel;
	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JButton connectButton;
	private JButton cancelButton;
	private JButton updateButton;

	private JScrollPane tableScrollPane;
	private ResourceBundle messages;
	
	private JComboBox modeBox;

	private JTable sessionTable;

	private SessionTableModel tableModel;
	
	private JTextField passwordField;
	private JLabel passwordLabel;

	/**
	 * Parsed SessionSpec entries; after a successful load, index i matches table row i.
	 */
	private Vector sessions;

	private String serverIp;
	private int serverPort;
	private int clientPort;
	/**
	 * Becomes true only when checkInput passes every check; it stays false after Cancel or after
	 * closing the window.
	 */
	private boolean accepted = false;
	private String playerName;
	private ConnectionMode mode;

	/**
	 * Reads the first line of the myip.php response from the address returned by
	 * ServerAddress.get. Any connection or read failure yields an empty string, and an empty
	 * response yields null. The reader is closed in finally.
	 */
	private static String fetchPublicIp() {
		try {
			URL mipUrl = new URL(ServerAddress.get("http://version.simulator.example/") + "myip.php");

			URLConnection connection = mipUrl.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			try {
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return "";
		}
	}
	
	public JoinSessionDialog(MainApplication client) {
		this.client = client;
		messages = Localization.getInstance().getBundle();
		
		try {
			serverIp = fetchPublicIp();
		} catch (Exception e) {
			serverIp = "";
		}
		
		sessions = new Vector();

		this.setModal(true);
		this.setAlwaysOnTop(true);
		serverIpField = new JTextField();
		serverIpField.setPreferredSize(new Dimension(200, 23));
		serverIpField.setText(serverIp);
		
		// Default server port shown until a session row is selected.
		serverPortField = new JTextField("1025");
		serverPortField.setPreferredSize(new Dimension(50, 23));
		
		myPortField = new JTextField();
		myPortField.setPreferredSize(new Dimension(50, 23));
		
		ipLabel = new JLabel(messages.getString("ip"));
		portLabel = new JLabel(messages.getString("port"));
		myPortLabel = new JLabel(messages.getString("myPort"));
		myNameLabel = new JLabel(messages.getString("myName"));

		myNameField = new JTextField(client.getPreferences().getPlayerName());
		myNameField.setPreferredSize(new Dimension(200, 23));

		// The order sets the preselected mode: index 0 is the TCP plus UDP client-server label.
		// valueChanged and checkInput match entries by label through ConnectionModes.
		String[] modes = { ConnectionModes.toLabel(ConnectionMode.TCP_UDP_CLIENT_SERVER),
				ConnectionModes.toLabel(ConnectionMode.TCP_CLIENT_SERVER),
				ConnectionModes.toLabel(ConnectionMode.UDP_CLIENT_SERVER),
				ConnectionModes.toLabel(ConnectionMode.TCP_UDP_PEER_TO_PEER) };
		modeBox = new JComboBox(modes);
		modeBox.setSelectedIndex(0);
		
		passwordLabel = new JLabel(messages.getString("password"));
		passwordField = new JTextField();
		passwordField.setPreferredSize(new Dimension(200, 23));
		
		updateButton = new JButton(messages.getString("updateList"));
		updateButton.setMinimumSize(new Dimension(140, 23));
		updateButton.setPreferredSize(new Dimension(140, 23));
		updateButton.addActionListener(this);
		
		connectButton = new JButton(messages.getString("connect"));
		connectButton.setMinimumSize(new Dimension(140, 23));
		connectButton.setPreferredSize(new Dimension(140, 23));
		connectButton.addActionListener(this);

		cancelButton = new JButton(messages.getString("buttonCancel"));
		cancelButton.setMinimumSize(new Dimension(140, 23));
		cancelButton.setPreferredSize(new Dimension(140, 23));
		cancelButton.addActionListener(this);

		serverPanel = new JPanel();
		serverPanel.setBorder(BorderFactory.createTitledBorder(messages
				.getString("server")));
		serverPanel.add(ipLabel);
		serverPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		serverPanel.add(serverIpField);
		serverPanel.add(portLabel);
		serverPanel.add(serverPortField);
		serverPanel.add(modeBox);

		sessionsPanel = new JPanel();
		sessionsPanel.setBorder(BorderFactory.createTitledBorder(messages
				.getString("currentSessions")));
		// The seven column titles must stay in the order loadSessions fills them: name, airport,
		// pilots, address, port, mode, private flag.
		tableModel = new SessionTableModel(new String[] {
				messages.getString("tableName"),
				messages.getString("tableAirport"),
				messages.getString("tablePilots"),
				messages.getString("tableIP"), messages.getString("tablePort"), 
				messages.getString("tableMode"),
				messages.getString("tablePrivate") }, 0);
		sessionTable = new JTable(tableModel);
		sessionTable.getColumnModel().getColumn(0).setPreferredWidth(130);
		sessionTable.getColumnModel().getColumn(1).setPreferredWidth(130);
		sessionTable.getColumnModel().getColumn(2).setPreferredWidth(70);
		sessionTable.getColumnModel().getColumn(3).setPreferredWidth(130);
		sessionTable.getColumnModel().getColumn(4).setPreferredWidth(70);
		sessionTable.getColumnModel().getColumn(5).setPreferredWidth(70);
		sessionTable.getColumnModel().getColumn(6).setPreferredWidth(70);
		// Whole rows are selected one at a time, so getSelectedRow identifies the single session
		// that valueChanged copies.
		sessionTable.setCellSelectionEnabled(false);
		sessionTable.setColumnSelectionAllowed(false);
		sessionTable.setRowSelectionAllowed(true);
		sessionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sessionTable.getSelectionModel().addListSelectionListener(this);

		tableScrollPane = new JScrollPane(sessionTable);
		tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setPreferredSize(new Dimension(530, 180));
		sessionsPanel.add(tableScrollPane);

		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		JPanel clientIdentityPanel = new JPanel();
		clientIdentityPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		clientIdentityPanel.add(myNameLabel);
		clientIdentityPanel.add(myNameField);
		
		clientIdentityPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		clientIdentityPanel.add(myPortLabel);
		clientIdentityPanel.add(myPortField);

		mainPanel.add(sessionsPanel);
		mainPanel.add(serverPanel);

		JPanel passwordPanel = new JPanel();
		passwordPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		passwordPanel.add(passwordLabel);
		passwordPanel.add(passwordField);
		
		JPanel clientPanel = new JPanel();
		clientPanel.setBorder(BorderFactory.createTitledBorder(messages
				.getString("clientYourComputer")));
		clientPanel.setLayout(new BoxLayout(clientPanel, BoxLayout.Y_AXIS));
		clientPanel.add(clientIdentityPanel);
		
		clientPanel.add(passwordPanel);
		
		mainPanel.add(clientPanel);

		this.buttonPanel = new JPanel();
		this.buttonPanel.add(connectButton);
		this.buttonPanel.add(cancelButton);
		this.buttonPanel.add(updateButton);

		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		this.setTitle(messages.getString("joinSession"));
		this.addWindowListener(this);
		// The centring uses the preferred size before pack, and this explicit location replaces
		// the one chosen by setLocationRelativeTo.
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocationRelativeTo(null);
		this.setLocation(
				(int) (screenDim.getWidth() / 2.0 - this.getPreferredSize().width / 2),
				(int) (screenDim.getHeight() / 2.0 - this.getPreferredSize().height / 2));
		// Fills the table now, with a blocking network read during construction.
		loadSessions();

		// Pressing Enter activates Connect, because it is the root pane's default button.
		getRootPane().setDefaultButton(connectButton);

		pack();
	}

	/**
	 * Replaces the session list from sessions.php, one SessionSpec per line. The list is cleared
	 * first. If the URL cannot be opened, the sessions panel is disabled and the table rows are
	 * left as they were, so the table can show rows the list no longer holds. Lines whose
	 * SessionSpec constructor throws are skipped, and a read error ends the loop but keeps what
	 * was parsed. The table is then resized to the list size and filled column by column.
	 */
	private void loadSessions() {
		BufferedReader fr = null;
		String line;
		boolean isAvailable = true;
		sessions.removeAllElements();
		try {

			URL url1 = new URL(ServerAddress.get("http://simulator.example/") + "sessions/sessions.php");

			fr = new BufferedReader(new InputStreamReader(url1.openStream()));

		} catch (Exception e) {
			isAvailable = false;
			sessionsPanel.setEnabled(false);
		}
		if (isAvailable) {
			try {
				while ((line = fr.readLine()) != null) {
					try {
						SessionSpec p = new SessionSpec(line);
						sessions.add(p);
					} catch (Exception e) {
					}
				}
			} catch (Exception e2) {
			}
			int size = sessions.size();
			tableModel.setNumRows(size);

			for (int i = 0; i < size; i++) {
				tableModel.setValueAt(((SessionSpec) sessions.get(i))
						.getSessionName(), i, 0);
				tableModel.setValueAt(((SessionSpec) sessions.get(i))
						.getAirport(), i, 1);
				tableModel.setValueAt(((SessionSpec) sessions.get(i)).getPilots(),
						i, 2);
				tableModel.setValueAt(((SessionSpec) sessions.get(i))
						.getAddress(), i, 3);
				tableModel.setValueAt(((SessionSpec) sessions.get(i))
						.getPort(), i, 4);
				tableModel.setValueAt(((SessionSpec) sessions.get(i)).getProtocolName(),
						i, 5);
				// Column 6 shows yes or no text, never the password itself.
				tableModel
						.setValueAt(
								(((SessionSpec) sessions.get(i)).hasPassword() ? "yes"
										: "no"), i, 6);
			}

			try {
				fr.close();
			} catch (Exception e) {
			}

			// The panel is re-enabled only when at least one session was parsed; an empty list
			// keeps its previous enabled state.
			if (size > 0) {
				sessionsPanel.setEnabled(true);
			}
		}
	}
	
	/**
	 * Copies the selected session into the editable fields. The bounds check covers no selection
	 * (-1) and rows left over after a failed reload.
	 */
	public final void valueChanged(ListSelectionEvent e) {
		int row = sessionTable.getSelectedRow();
		if (row >= 0 && row < sessions.size()) {
			serverIpField.setText(((SessionSpec)sessions.get(row)).getAddress());
			serverPortField.setText("" + ((SessionSpec)sessions.get(row)).getPort());
			modeBox.setSelectedItem(ConnectionModes.toLabel(((SessionSpec)sessions.get(row)).getProtocol()));
		}
	}
	
	/**
	 * Validates the form and stores the results in the fields the getters return, stopping at the
	 * first failure. The server port must parse and be non-negative; its errors go through
	 * PopupManager with fixed English text, while the others use ErrorDialog with localized text.
	 * A blank client port becomes 0; otherwise it must parse and be non-negative. The trimmed name
	 * must be non-empty and is saved to preferences before the password check, so it is kept even
	 * if joining is refused. Fields set before a later failure keep their new values.
	 */
	private boolean checkInput() {
		this.serverIp = this.serverIpField.getText().trim();
		try {
			this.serverPort = Integer.parseInt(serverPortField.getText());
		} catch (Exception e) {
			PopupManager.getInstance().showErrorPopup("Invalid port of server");
			return false;
		}
		if (this.serverPort < 0) {
			PopupManager.getInstance().showErrorPopup("Invalid port of server");
			return false;
		}
		this.clientPort = 0;
		// The mode is read before the client port is checked, so it is set even when validation
		// fails further on.
		this.mode = ConnectionModes.fromLabel((String)modeBox.getSelectedItem());
		if (!this.myPortField.getText().trim().equals("")) {
			try {
				this.clientPort = Integer.parseInt(myPortField.getText());
			} catch (Exception e) {
				new ErrorDialog(this,
						messages.getString("invalidPortOfClient"));
				return false;
			}
			if (this.clientPort < 0) {
				new ErrorDialog(this,
						messages.getString("invalidPortOfClient"));
				return false;
			}
		}
		this.playerName = myNameField.getText().trim();
		if (this.playerName.equals("")) {
			new ErrorDialog(this,
					messages.getString("nameRequired"));
			return false;
		}
		client.getPreferences().setPlayerName(playerName);
		this.password = passwordField.getText().trim();
		// a listed private session on the same address and port needs its password
		boolean allowToJoin = true;
		// Matching is exact on the trimmed address string, so a host name and its numeric address
		// count as different sessions. For example, a listed private session on port 1025 refuses
		// an empty typed password.
		for (int i=0; i<this.sessions.size(); i++) {
			if ((((SessionSpec)this.sessions.get(i)).getPort() == this.serverPort) &&
					((SessionSpec)this.sessions.get(i)).getAddress().equals(this.serverIp) &&
					((SessionSpec)this.sessions.get(i)).hasPassword() &&
					!this.password.equals(((SessionSpec)this.sessions.get(i)).getPassword()))  {
				allowToJoin = false;
				break;
			}
		}
		if (!allowToJoin) {
			new ErrorDialog(this,
			messages.getString("wrongPassword"));
			return false;
		}
		
		this.accepted = true;
		return true;
	}
	
	/**
	 * Connect closes the dialog only after checkInput succeeds; on failure the dialog stays open
	 * with an error shown.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			dispose();
		} else if (e.getSource() == connectButton) {
			if (checkInput()) {
				dispose();
			} else {
				return;
			}
		} else if (e.getSource() == updateButton) {
			loadSessions();
		}
	}

	/**
	 * These getters return the values stored by the last checkInput call. Before that call they
	 * hold the fetched public address, 0 for both ports, and null name, mode and password.
	 */
	public final String getServerIp() {
		return this.serverIp;
	}
	
	public final ConnectionMode getMode() {
		return this.mode;
	}

	public final int getServerPort() {
		return this.serverPort;
	}

	public final int getClientPort() {
		return this.clientPort;
	}

	/**
	 * Overrides Component.getName, so on this dialog it returns the player name, not the component
	 * name.
	 */
	public final String getName() {
		return this.playerName;
	}

	public final boolean isAccepted() {
		return this.accepted;
	}

	public final String getPassword() {
		return this.password;
	}
	
	/**
	 * The WindowListener callbacks do nothing; closing the window just leaves accepted false.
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
