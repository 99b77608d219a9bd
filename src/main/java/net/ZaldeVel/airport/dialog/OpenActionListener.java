package net.ZaldeVel.airport.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class OpenActionListener implements ActionListener {

    private AirportChooserDialog browser;

    OpenActionListener( AirportChooserDialog browser) {
        this.browser = browser;
    }

    @Override
    public final void actionPerformed( ActionEvent event) {
        // detailsPane is read at click time. The open then runs on a later turn of the event
        // queue.
        ModelDetailsPane detailsPane = this.browser.detailsPane;
        SwingUtilities.invokeLater( new OpenUrlTask( detailsPane));
    }
}
