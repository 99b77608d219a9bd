/*
 * Checks FailureTableModel's fixed shape of ten rows and four columns, its check box column 0, the
 * read-only name column 1, and that values set in one cell come back from that cell only.
 */
package net.ZaldeVel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FailureTableModelTest {

    /**
     * JUnit creates a new test instance per method, so every test starts from a fresh model with
     * all ten rows inactive.
     */
    private final FailureTableModel model = new FailureTableModel(null);

    @Test
    public void holdsTenFailuresInactiveUntilFilled() {
        assertEquals(10, model.getRowCount());
        assertEquals(4, model.getColumnCount());
        assertEquals(Boolean.FALSE, model.getValueAt(9, 0));
    }

    @Test
    public void showsTheActiveFlagAsCheckBox() {
        assertEquals(Boolean.class, model.getColumnClass(0));
        assertEquals(String.class, model.getColumnClass(2));
    }

    @Test
    public void theNameCannotBeEdited() {
        assertFalse(model.isCellEditable(0, 1));
        assertTrue(model.isCellEditable(0, 0));
        assertTrue(model.isCellEditable(0, 2));
        assertTrue(model.isCellEditable(0, 3));
    }

    @Test
    public void keepsWhatIsEnteredPerCell() {
        model.setValueAt(Boolean.TRUE, 3, 0);
        model.setValueAt("Rarely", 3, 2);

        assertEquals(Boolean.TRUE, model.getValueAt(3, 0));
        assertEquals("Rarely", model.getValueAt(3, 2));
        // Row 4 was never set, so it still reads inactive beside the row that was changed.
        assertEquals(Boolean.FALSE, model.getValueAt(4, 0));
    }
}
