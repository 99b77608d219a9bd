/*
 * Shows a modal, always-on-top confirmation window whose message, title and button labels come
 * from the localization bundle, and records which button closed it. The constructor builds the
 * message pane and OK/Cancel buttons, registers the dialog as the listener of both, positions it
 * over the given parent and packs it. actionPerformed then sets the confirmed flag and disposes
 * the window, and isConfirmed reports the answer once the modal dialog has closed.
 */
package net.ZaldeVel.session;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * Simple confirmation dialog window
 */
public final class ConfirmDialog extends JDialog implements ActionListener
{

    /**
     * Stays false unless OK is pressed, so a window closed any other way reads as not confirmed.
     */
    private boolean confirmed = false;

    private Component parentComponent = null;
    private ResourceBundle bundle;

    private JButton okButton;
    private JButton cancelButton;

    private JTextPane messagePane;
    private StyledDocument document;


    ConfirmDialog(Frame parent)
    {
        // The dialog gets no owner frame; the parent is kept only to work out the position below.
        super((Frame) null);

        this.bundle = net.ZaldeVel.locale.Localization.getInstance().getBundle();
        this.parentComponent = parent;

        this.messagePane = new JTextPane();
        this.messagePane.setPreferredSize(new Dimension(160,90));

        this.document = messagePane.getStyledDocument();

        // display a message in the document
        try
        {
            this.document.insertString (0, this.bundle.getString("modeCorrect"), null);
        }
        catch (Exception e)
        {
            // document stays empty
        }

        // Because the dialog is modal, showing it blocks the caller until a button disposes it,
        // and isConfirmed can then be read.
        this.setModal(true);
        this.setAlwaysOnTop(true);

        this.cancelButton = new JButton(this.bundle.getString("buttonCancel"));
        this.cancelButton.setPreferredSize(new Dimension(140, 23));
        this.cancelButton.addActionListener(this);
        this.okButton = new JButton(this.bundle.getString("buttonOK"));
        this.okButton.setPreferredSize(new Dimension(140, 23));
        this.okButton.addActionListener(this);

        JPanel buttonsPanel = new JPanel();

        this.getContentPane().add(this.messagePane, BorderLayout.CENTER);
        // JPanel uses FlowLayout by default, so the two buttons sit side by side in the order they
        // are added.
        buttonsPanel.add(this.okButton,     BorderLayout.SOUTH);
        buttonsPanel.add(this.cancelButton, BorderLayout.SOUTH);

        this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        this.setTitle(this.bundle.getString("confirmWindow"));

        // center the dialog over the parent
        if (parentComponent != null)
        {
            // The parent's preferred size is used, not its current size; e.g. parent at (100,100)
            // preferring 800x600 with a dialog preferring 300x200 gives (100+400-150, 100+300-100)
            // = (350,300).
            Point parentLocation = parentComponent.getLocation();
            Dimension parentSize = parentComponent.getPreferredSize();
            this.setLocation(parentLocation.x + (parentSize.width / 2) - (this.getPreferredSize().width / 2),
                             parentLocation.y + (parentSize.height / 2) - (this.getPreferredSize().height / 2));
        }

        this.pack();
    }


    @Override
    public final void actionPerformed( final ActionEvent event )
    {
        // Both buttons share this listener, so the event source decides the outcome; events from
        // any other source change nothing.
        if(event.getSource() == okButton)
        {
            this.confirmed = true;
            this.dispose();
        }
        else if(event.getSource() == cancelButton)
        {
            this.confirmed = false;
            this.dispose();
        }
    }


    /**
     * Check if confirmation was done
     * @return true if OK was pressed
     */
    public final boolean isConfirmed()
    {
        return this.confirmed;
    }
}
