/*
 * Tests the curve edit dialog, the date read from a curve's version, and the preview panel, each
 * against files made in a temporary folder. The dialog test starts the modal dialog on its own
 * thread, polls the open windows until it is showing, then edits a table cell and presses the
 * default button on the Swing event thread, and finally rereads the file through XmlDocument to
 * see what was saved.
 */
package net.ZaldeVel.airport.dialog;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.ZaldeVel.xml.XmlDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CurveDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Searches the component tree depth-first and returns the first JTable met, or null when none
     * is found.
     */
    private static JTable findTable(Component component) {
        if (component instanceof JTable) {
            return (JTable) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JTable table = findTable(child);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }

    @Test
    public void saveKeepsTheValueStillBeingTyped() throws Exception {
        final File file = folder.newFile("curve.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<Curve><Mass>2.5</Mass></Curve>");
        }
        // the dialog is modal: its constructor returns once it is closed
        Thread opener = new Thread(() -> new CurveEditDialog(null, file.getPath()));
        opener.start();
        // A one-slot array lets the loop store the dialog found while the lambda below still reads
        // an effectively final variable.
        CurveEditDialog[] dialog = new CurveEditDialog[1];
        // Checked every 50 ms until a showing CurveEditDialog appears among all open windows.
        while (dialog[0] == null) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof CurveEditDialog && window.isShowing()) {
                    dialog[0] = (CurveEditDialog) window;
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> {
            JTable table = findTable(dialog[0]);
            // Row 0, column 2 is left in editing when the default button is pressed, so the save
            // must take the text still in the editor.
            table.editCellAt(0, 2);
            ((JTextComponent) table.getEditorComponent()).setText(" 3.0");
            dialog[0].getRootPane().getDefaultButton().doClick();
        });
        // Waits at most ten seconds for the dialog's thread to end after the save closes it.
        opener.join(10000);
        // Node 0 is Curve and node 1 is Curve/Mass; getValue trims the typed " 3.0" to "3.0".
        assertEquals("3.0", new XmlDocument(file.getPath()).getNodes()[1].getValue());
    }

    @Test
    public void aVersionOfOnlyAYearEndsInDecember() throws IOException {
        File file = folder.newFile("Field.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<Settings><Version>2012</Version></Settings>");
        }
        // The path ends in .crv, yet the test expects the version to come from Field.xml beside
        // it.
        CurveInfo info = new CurveInfo(folder.getRoot().getPath() + "/Field.crv");
        assertEquals(2012, info.getVersionYear());
        assertEquals(12, info.getVersionMonth());
        assertEquals(31, info.getVersionDay());
    }

    @Test
    public void aMissingDefaultPreviewLeavesThePanelEmpty() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        // neither building the panel nor asking for a missing image may throw
        new PreviewPanel(false).loadImage(null);
    }
}
