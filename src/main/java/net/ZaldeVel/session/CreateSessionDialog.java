/*
 * A modal Swing dialog that collects the settings for a new session: session name, server port,
 * protocol, password, player name, an optional own port and an internet or local-network choice,
 * with several fields prefilled from MainApplication's preferences. Pressing create runs
 * validateInput, which parses and checks the fields, writes accepted values back to the
 * preferences and, for any protocol except TCP_UDP_CLIENT_SERVER, asks for extra confirmation
 * through a ConfirmDialog. The dialog disposes itself only when validation passes or cancel is
 * pressed. Because it is modal, setVisible(true) blocks the caller until then; afterwards the
 * caller checks isConfirmed before reading the getters.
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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.nifty.PopupManager;

/**
 * a dialog that lets the user enter the settings of a new session.
 **/
public final class CreateSessionDialog extends JDialog implements ActionListener, WindowListener
{
   /**
    * Provides the prefilled values and receives the port, session name and client name once each
    * passes validation.
    */
   private MainApplication settings;

   private JTextField sessionNameField;
   private JTextField portField;
   private JTextField clientPortField;
   private JTextField clientNameField;
   private JTextField passwordField;
   private JComboBox networkCombo;
   private JComboBox protocolCombo;
   private JLabel sessionNameLabel;
   private JLabel portLabel;
   private JPanel sessionPanel;
   private JPanel clientPanel;
   private JPanel buttonPanel;
   private JButton createButton;
   private JButton cancelButton;
   private JLabel clientPortLabel;
   private JLabel clientNameLabel;
   private JLabel passwordLabel;

   /** a given name of the session **/
   private String sessionName;
   /** a given user specific password **/
   private String password;
   /** a given nick name of this player **/
   private String clientName;
   /**
    * Both ports are set only by validateInput and stay 0 until it runs.
    */
   private int port;
   private int clientPort;

   /** whether all data has been entered properly and the user confirmed his input **/
   private boolean confirmed = false;

   /** the protocol in which this session shall communicate **/
   private ConnectionMode protocol;
   private ResourceBundle bundle;


   /**
    * builds the dialog, filled with the stored preferences
    **/
   public CreateSessionDialog (MainApplication settings)
   {
      this.settings = settings;
      bundle = Localization.getInstance().getBundle();        

      // Modal so the caller waits for the user's choice; always on top so it is not hidden behind
      // the main window.
      setModal (true);
      setAlwaysOnTop(true);

      new JLabel(bundle.getString("ip"));
      clientPortLabel = new JLabel(bundle.getString("myPort"));
      clientNameLabel = new JLabel(bundle.getString("myName"));

      passwordLabel = new JLabel(bundle.getString("password"));

      clientNameField = new JTextField(settings.getPreferences().getClientName());
      clientNameField.setPreferredSize (new Dimension (200, 23));

      sessionNameField = new JTextField(settings.getPreferences().getSessionName());
      sessionNameField.setPreferredSize (new Dimension (200, 23));        

      passwordField = new JTextField ();
      passwordField.setPreferredSize (new Dimension (200, 23));

      // The stored port is text; validateInput parses whatever the field holds when create is
      // pressed.
      portField = new JTextField(settings.getPreferences().getPort());
      portField.setPreferredSize (new Dimension (50, 23));        

      // Starts empty, which validateInput treats as having no own port (clientPort 0).
      clientPortField = new JTextField("");
      clientPortField.setPreferredSize (new Dimension (50, 23));

      sessionNameLabel = new JLabel(bundle.getString("sessionName"));
      portLabel = new JLabel(bundle.getString("port"));
      new JLabel(bundle.getString("serverName"));

      createButton = new JButton(bundle.getString("createSession"));
      createButton.setPreferredSize (new Dimension (140, 23));
      createButton.addActionListener(this);

      cancelButton = new JButton(bundle.getString("buttonCancel"));
      cancelButton.setPreferredSize (new Dimension (140, 23));
      cancelButton.addActionListener(this);

      // Index 0 is the internet entry; isInternet relies on this order.
      String[] networkEntries =
         {
            bundle.getString("internet"),
            bundle.getString("localNet")
      };
      networkCombo = new JComboBox (networkEntries);
      networkCombo.setSelectedIndex (0);

      // validateInput maps the selected label back with ConnectionModes.fromLabel, so each label
      // here must map back to its own mode.
      String[] protocolEntries =
         {
            ConnectionModes.toLabel(ConnectionMode.TCP_UDP_CLIENT_SERVER),
            ConnectionModes.toLabel(ConnectionMode.TCP_CLIENT_SERVER),
            ConnectionModes.toLabel(ConnectionMode.UDP_CLIENT_SERVER),
            ConnectionModes.toLabel(ConnectionMode.TCP_UDP_PEER_TO_PEER),
      };
      protocolCombo = new JComboBox (protocolEntries);
      protocolCombo.setSelectedIndex (0);

      sessionPanel = new JPanel ();
      sessionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("sessionDetails")));
      sessionPanel.setLayout(new BoxLayout (sessionPanel, BoxLayout.Y_AXIS));

      JPanel sessionNameCardPanel = new JPanel ();
      sessionNameCardPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
      sessionNameCardPanel.add (sessionNameLabel);
      sessionNameCardPanel.add (sessionNameField);

      JPanel portCardPanel = new JPanel ();
      portCardPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
      portCardPanel.add (portLabel);
      portCardPanel.add (portField);
      portCardPanel.add (protocolCombo);

      JPanel passwordCardPanel = new JPanel ();
      passwordCardPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
      passwordCardPanel.add (passwordLabel);
      passwordCardPanel.add (passwordField);

      sessionPanel.add (sessionNameCardPanel);
      sessionPanel.add (portCardPanel);
      sessionPanel.add (passwordCardPanel);

      clientPanel = new JPanel ();
      clientPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("clientYourComputer")));
      clientPanel.setLayout (new BoxLayout (clientPanel, BoxLayout.Y_AXIS));

      JPanel clientNameCardPanel = new JPanel ();
      clientNameCardPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
      clientNameCardPanel.add (clientNameLabel);
      clientNameCardPanel.add (clientNameField);

      JPanel clientPortCardPanel = new JPanel ();
      clientPortCardPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
      clientPortCardPanel.add (clientPortLabel);
      clientPortCardPanel.add (clientPortField);

      clientPanel.add (clientNameCardPanel);
      clientPanel.add (clientPortCardPanel);

      JPanel mainPanel = new JPanel ();
      mainPanel.setLayout (new BoxLayout (mainPanel, BoxLayout.Y_AXIS));

      mainPanel.add (sessionPanel);
      mainPanel.add (clientPanel);
      JPanel sessionInfoPanel = new JPanel ();
      sessionInfoPanel.add (networkCombo);

      buttonPanel = new JPanel ();
      buttonPanel.add (createButton);
      buttonPanel.add (cancelButton);

      getContentPane().add (sessionInfoPanel, BorderLayout.NORTH);
      getContentPane().add (mainPanel, BorderLayout.CENTER);
      getContentPane().add (buttonPanel, BorderLayout.SOUTH);

      setTitle ("Create Session");
      addWindowListener(this);

      // Centres the dialog on the screen from its preferred size; e.g. a 1920x1080 screen and a
      // 400x300 dialog give a position of (760, 390).
      this.setLocationRelativeTo(null);
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      this.setLocation ((int) (dim.getWidth() / 2d - this.getPreferredSize().width / 2),
            (int) (dim.getHeight() / 2d - this.getPreferredSize().height / 2));

      // Pressing Enter triggers create.
      getRootPane().setDefaultButton (createButton);
      pack();
   }


   /**
    * validates the used input data and returns whether the user has confirmed his choice or not.
    **/
   private boolean validateInput ()
   {
      // Checks run in a fixed order and stop at the first failure, showing one error popup and
      // returning false; preferences already saved by earlier checks stay saved.
      port = 0;
      try
      {
         // The text is parsed without trimming, so " 80" fails and shows the server-port error.
         port = Integer.parseInt (portField.getText());
      }
      catch (Exception e)
      {
         PopupManager.getInstance().showErrorPopup(bundle.getString("invalidPortOfServer"));
         return false;
      }
      // Only negative numbers are rejected here; 0 passes.
      if (port < 0)
      {
         PopupManager.getInstance().showErrorPopup(bundle.getString("invalidPortOfServer"));
         return false;
      }
      // Saved before the remaining checks, so it stays saved even if a later check fails.
      settings.getPreferences().setPort(""+port);
      clientPort = 0;
      protocol = ConnectionModes.fromLabel((String)protocolCombo.getSelectedItem());

      // The own port is read only for TCP_UDP_PEER_TO_PEER and only if the field is not blank; in
      // every other case clientPort remains 0.
      if (!clientPortField.getText().trim().equals("") && protocol == ConnectionMode.TCP_UDP_PEER_TO_PEER)
      {
         try
         {
            clientPort = Integer.parseInt (clientPortField.getText().trim());
         }
         catch (Exception e)
         {
            PopupManager.getInstance().showErrorPopup(bundle.getString("invalidPortOfClient"));
            return false;
         }
         if (clientPort < 0)
         {
            PopupManager.getInstance().showErrorPopup(bundle.getString("invalidPortOfClient"));
            return false;
         }
      }

      sessionName = sessionNameField.getText().trim ();
      if (sessionName.equals (""))
      {
         PopupManager.getInstance().showErrorPopup(bundle.getString("sessionNameRequired"));
         return false;
      }
      // Saved right after it passes; an empty name never reaches the preferences.
      settings.getPreferences().setSessionName(sessionName);

      clientName = clientNameField.getText().trim ();
      if (clientName.equals (""))
      {
         PopupManager.getInstance().showErrorPopup(bundle.getString("nameRequired"));
         return false;
      }
      settings.getPreferences().setClientName(clientName);

      // The password may be empty; it is only trimmed and is not saved to the preferences.
      this.password = passwordField.getText().trim();

      // Every protocol except TCP_UDP_CLIENT_SERVER needs extra confirmation; declining returns
      // false, which keeps this dialog open.
      if (protocol != ConnectionMode.TCP_UDP_CLIENT_SERVER)
      {
         ConfirmDialog conDial = new ConfirmDialog(null);
         conDial.setVisible(true);

         if (!conDial.isConfirmed())
            return false;
      }

      // seems that the user choosed a valid input
      confirmed = true;

      // confirmed is set only on this path and is never reset to false.
      return true;
   }


   /**
    * Cancel closes without changing confirmed; create closes only after successful validation,
    * otherwise the dialog stays open so the user can correct the input.
    */
   public final void actionPerformed (ActionEvent event)
   {
      // clicked cancel
      if (event.getSource() == cancelButton)
      {
         dispose();
      }
      // clicked create
      else if (event.getSource() == createButton)
      {
         if (validateInput ())
         {
            dispose();
         }
      }
   }


   /**
    * This getter and the ones below return what the last validateInput stored; before that the
    * strings and the protocol are null and the ports 0.
    */
   public final String getSessionName()
   {
      return sessionName;
   }


   public final int getPort()
   {
      return port;
   }


   public final ConnectionMode getProtocol()
   {
      return protocol;
   }


   public final String getClientName()
   {
      return clientName;
   }


   public final int getClientPort()
   {
      return clientPort;
   }


   /**
    * Reads the combo box directly, so its value does not depend on validation.
    */
   public final boolean isInternet()
   {
      if (networkCombo.getSelectedIndex() == 0)
      {
         return true;
      }
      return false;
   }


   public final boolean isConfirmed()
   {
      return confirmed;
   }


   public final String getPassword()
   {
      return password;
   }

   /**
    * Registered in the constructor but every handler is empty; closing from the title bar falls
    * back to JDialog's default handling and leaves confirmed false.
    */
   public final void windowOpened(WindowEvent e)
   {
   }
   public final void windowClosing(WindowEvent e)
   {
   }
   public final void windowClosed(WindowEvent e)
   {
   }
   public final void windowIconified(WindowEvent e)
   {
   }
   public final void windowDeiconified(WindowEvent e)
   {
   }
   public final void windowActivated(WindowEvent e)
   {
   }
   public final void windowDeactivated(WindowEvent e)
   {
   }
}
