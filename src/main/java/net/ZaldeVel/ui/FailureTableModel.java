package net.ZaldeVel.ui;

import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

import net.ZaldeVel.locale.Localization;

/**
 * The rows of the failure dialog, one per failure: whether it is active (a check box), its name,
 * how often it happens and whether it stays. The name cannot be edited.
 */
public final class FailureTableModel extends AbstractTableModel {

    private static final int ROWS = 10;

    private final Object[][] cells = new Object[ROWS][4];

    private final String[] columnNames;

    /** A model for the given dialog, whose rows it holds until the dialog fills them. */
    public FailureTableModel(FailureDialog dialog) {
        ResourceBundle bundle = Localization.getInstance().getBundle();
        columnNames = new String[] {
            bundle.getString("failureColumnActive"), bundle.getString("failureColumnName"),
            bundle.getString("failureColumnFrequency"), bundle.getString("failureColumnPermanence")};
        for (int i = 0; i < ROWS; i++) {
            cells[i][0] = Boolean.FALSE;
        }
    }

    @Override
    public int getRowCount() {
        return ROWS;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /** The first column holds Booleans, so that the table shows check boxes. */
    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column != 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return cells[row][column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        cells[row][column] = value;
        fireTableCellUpdated(row, column);
    }
}
