/*
 * Tests the training setup dialogs on the Swing event thread. Each dialog is built with null
 * arguments and driven by calling its own ActionListener with a button taken from its
 * TrainingButtonPanel. The first test then closes each dialog with a synthetic WINDOW_CLOSING
 * event. The second test reads the stored lasso settings back through ConfigSettings. Before any
 * test runs, helix.data is pointed at a fresh, empty folder.
 */
package net.ZaldeVel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.ZaldeVel.config.ConfigSettings;

import org.junit.BeforeClass;
import org.junit.Test;

/** The training dialogs, which report whether the user started the training. */
public class TrainingDialogsTest {

    @BeforeClass
    public static void useEmptyData() throws Exception {
        // createTempFile reserves a unique name. Deleting that file and making a directory under
        // the same name gives an empty folder whose path no other run shares.
        File data = File.createTempFile("helix", "");
        data.delete();
        data.mkdirs();
        // The property is set for the whole JVM and is never cleared in this class.
        System.setProperty("helix.data", data.getPath());
    }

    /**
     * Depth-first search for the first TrainingButtonPanel in the tree. It returns null when there
     * is none, and the callers then fail with a NullPointerException when they read a button from
     * it.
     */
    private static TrainingButtonPanel buttons(Container container) {
        for (Component component : container.getComponents()) {
            // A panel ends the search at once, any other container is searched in turn, and a
            // plain component yields null so the loop goes on.
            TrainingButtonPanel found = component instanceof TrainingButtonPanel ? (TrainingButtonPanel) component
                    : component instanceof Container ? buttons((Container) component) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each dialog under test must implement ActionListener, or the cast throws. The pressed button
     * is passed only as the event source.
     */
    private static void press(JDialog dialog, Object button) {
        ((ActionListener) dialog).actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
    }

    @Test
    public void closingAReusedDialogWithTheWindowControlDoesNotStart() throws Exception {
        String[] lengths = {"2", "3", "4", "5", "7", "10"};
        float[] values = {1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f, 11f, 12f, 13f};
        // An array, because the lambda may not assign local variables but can fill its slots for
        // the checks that follow.
        JDialog[] dialogs = new JDialog[5];
        // Construction and presses run inside invokeAndWait, so the Swing components are touched
        // only on the event dispatch thread. A failure there comes back as an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            dialogs[0] = new BasketConfigDialog(null, null, lengths);
            dialogs[1] = new PromenadeConfigDialog(null, null, values, values, values);
            dialogs[2] = new TrainingConfigDialog(null, null);
            dialogs[3] = new BpConfigDialog(null, null, new BalloonTrainingManager());
            dialogs[4] = new LassoTrainingDialog(null, null, lengths);
            for (JDialog dialog : dialogs) {
                // started once, then shown again and closed with the title bar's control
                press(dialog, buttons(dialog.getContentPane()).startButton);
                // dispatchEvent delivers the closing event straight to the dialog's window
                // listeners, as a click on the title bar's close control would.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
        // the closed events are posted to the event queue
        SwingUtilities.invokeAndWait(() -> { });
        for (JDialog dialog : dialogs) {
            // The dialog's simple class name labels the failure, so it tells which of the five
            // dialogs is still active.
            assertFalse(dialog.getClass().getSimpleName(), dialog.isActive());
        }
    }

    @Test
    public void theLassoDialogStoresItsSegmentModeApartFromTheLength() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            LassoTrainingDialog dialog = new LassoTrainingDialog(null, null, new String[] {"2", "3", "4"});
            // Length index and segment mode are set separately, so the checks below can tell them
            // apart if one value overwrites the other.
            dialog.settingsPanel.setLengthIndex(0);
            dialog.settingsPanel.setSegmentMode(2);
            press(dialog, buttons(dialog.getContentPane()).stopButton);
        });
        // This runs after invokeAndWait has returned, so the stop press has already been handled.
        assertEquals(0, ConfigSettings.getInstance().getLassoLengthIndex());
        assertEquals(2, ConfigSettings.getInstance().getLassoSegmentMode());
    }
}
