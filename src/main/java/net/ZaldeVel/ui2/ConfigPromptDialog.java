/*
 * Asks the user whether to configure the controller now or later and records the answer. The
 * constructor builds a message panel and two buttons, centers the dialog on the screen and shows
 * it. Because the dialog is modal, the constructor does not return until a button disposes it or
 * the window is closed. Callers then read isConfigureRequested, which is true only after the
 * configure button was clicked.
 */
package net.ZaldeVel.ui2;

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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ZaldeVel.locale.Localization;

/**
 * Dialog prompting the user to configure the simulator.
 */
public final class ConfigPromptDialog extends JDialog implements ActionListener, WindowListener {
    /**
     * Both buttons use this dialog as their ActionListener, and actionPerformed tells them apart
     * by comparing the event source with these references.
     */
    private JButton laterButton, configureButton;
    private JLabel messageLabel;

    /**
     * Stays false unless the configure button is clicked, so clicking the later button or closing
     * the window both count as "later".
     */
    private boolean configureRequested = false;
    private ResourceBundle bundle = Localization.getInstance().getBundle();

    /**
     * Construct and show the dialog.
     * 
     * @param owner Unused; the dialog is created without a parent.
     */
    public ConfigPromptDialog( final Frame owner ) {
        // The owner argument is not passed on, so the dialog has no parent frame and its position
        // comes only from the screen centering at the end of the constructor.
        super( (Frame)null );
        // Modal, so the setVisible(true) at the end of the constructor blocks the caller until the
        // dialog is disposed or hidden.
        this.setModal( true );
        this.setAlwaysOnTop( true );

        final JPanel messagePanel = new JPanel();
        messagePanel.setBorder( BorderFactory.createTitledBorder( "Information" ) );
        this.messageLabel = new JLabel( Localization.getInstance().getBundle().getString( "youShouldConfigureYourController" ) );
        messagePanel.add( this.messageLabel );

        this.laterButton = new JButton();
        this.configureButton = new JButton();

        this.getContentPane().setLayout( new GridBagLayout() );
        this.setTitle( "Information" );
        this.addWindowListener( this );
        this.getContentPane().add( messagePanel, makeConstraints( 0, 0 ) );

        // Add buttons
        final JPanel buttonPanel = new JPanel();
        this.configureButton.setText( this.bundle.getString( "buttonConfigureNow" ) );
        this.configureButton.addActionListener( this );
        // Both buttons get 240 by 23 as their minimum and preferred sizes, so they come out the
        // same width whatever their localized text.
        this.configureButton.setMinimumSize( new Dimension( 240, 23 ) );
        this.configureButton.setPreferredSize( new Dimension( 240, 23 ) );
        buttonPanel.add( this.configureButton );

        this.laterButton.setText( this.bundle.getString( "buttonConfigureLater" ) );
        this.laterButton.addActionListener( this );
        buttonPanel.add( this.laterButton );
        this.laterButton.setMinimumSize( new Dimension( 240, 23 ) );
        this.laterButton.setPreferredSize( new Dimension( 240, 23 ) );
        this.getContentPane().add( buttonPanel, makeConstraints( 0, 1 ) );
        // Pressing Enter activates the configure button, so the default answer is to configure
        // now.
        this.getRootPane().setDefaultButton( this.configureButton );
        
        // Center the dialog on the screen
        final Dimension progDim = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocationRelativeTo( null );
        // Centers using the preferred size before pack and overrides the setLocationRelativeTo
        // call above. For example, a 1920 by 1080 screen and a 500 by 120 preferred size give a
        // location of 710, 480.
        this.setLocation( (int)(progDim.getWidth() / 2 - this.getPreferredSize().width / 2), (int)(progDim.getHeight() / 2 - this.getPreferredSize().height / 2) );
        this.pack();
        // Blocks here until the dialog is disposed or hidden, so code after the constructor call
        // already sees the final answer.
        this.setVisible( true );
    }

    /**
     * Handle the click of one of the buttons.
     *
     * @param evt The event that is occurring.
     */
    public final void actionPerformed( final ActionEvent evt ) {
        // Only the configure button sets the flag. Both branches dispose, which ends the modal
        // wait in the constructor.
        if (evt.getSource() == this.configureButton) {
            this.configureRequested  = true;
            this.dispose();
        }
        else if (evt.getSource() == this.laterButton) {
            this.dispose();
        }
    }

    /**
     * Create a GridBagConstraints for this dialog.
     * 
     * @param x Unused; the column is always 0.
     * @param y gridy
     * @return A GridBagConstraints object.
     */
    private static GridBagConstraints makeConstraints( final int x, final int y ) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        // With one column, weightx 1 and horizontal fill, each panel stretches across the full
        // dialog width.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets( 5, 2, 5, 2 );
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        return c;
    }

    // Getter for the privates
    public final boolean isConfigureRequested() { return this.configureRequested; }

    // Unimplemented methods
    public final void windowOpened( final WindowEvent evt )      { }
    /**
     * The title-bar close falls back to the JDialog default of hiding the window. That also ends
     * the modal wait and leaves configureRequested false.
     */
    public final void windowClosing( final WindowEvent evt )     { }
    public final void windowClosed( final WindowEvent evt )      { }
    public final void windowIconified( final WindowEvent evt )   { }
    public final void windowDeiconified( final WindowEvent evt ) { }
    public final void windowActivated( final WindowEvent evt )   { }
    public final void windowDeactivated( final WindowEvent evt ) { }
    
}
