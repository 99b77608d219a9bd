/*
 * Swing table model backed by a fixed grid of cells sized from the parent window's totalCount plus
 * listSize. The grid has four base columns, plus optional boolean columns chosen by trackFlags and
 * trackStatus. Rows become visible only through addRow, which raises rowCount and, when asked,
 * editableRows; preallocated cells past rowCount exist but are not reported. getColumnClass reads
 * row 0, so the grid needs at least one row.
 */
package net.ZaldeVel.update;

import javax.swing.table.AbstractTableModel;

import net.ZaldeVel.locale.Localization;

// DownloadTableModel
// ------------------
final class DownloadTableModel extends AbstractTableModel {
    // Rows
    private int rowCount     = 0;
    /**
     * Counts the leading rows whose checkbox columns 0 and 4 accept edits; it is public and also
     * raised by addRow.
     */
    public  int editableRows = 0;

    // Columns
    private int columnCount = 4;
    private String[] columnNames;

    // Content
    private Object[][] cells;

    // Constructor - configuration of data structure
    public DownloadTableModel(DownloadWindow parent) {

        // modify Column-Number
        if (parent.trackFlags)
            columnCount++;
        if (parent.trackStatus)
            columnCount++;

        columnNames = new String[columnCount];
        columnNames[0] = Localization.getInstance().getBundle().getString("doDownload");
        columnNames[1] = Localization.getInstance().getBundle().getString("DownloadName");
        columnNames[2] = Localization.getInstance().getBundle().getString("remoteDate");
        columnNames[3] = Localization.getInstance().getBundle().getString("localDate");
        if (parent.trackFlags)
            columnNames[4] = Localization.getInstance().getBundle().getString("ignore");
        if (parent.trackStatus)
            columnNames[5] = Localization.getInstance().getBundle().getString("favorite");

        // Every cell gets a typed default so that getColumnClass can take Boolean for checkbox
        // columns and String for text columns from row 0.
        cells = new Object[parent.totalCount + parent.listSize][columnCount];
        for (int i = 0; i < parent.totalCount + parent.listSize; ++i) {
            cells[i][0] = Boolean.FALSE;
            cells[i][1] = "";
            cells[i][2] = "";
            cells[i][3] = "";
            if (parent.trackFlags)
                cells[i][4] = Boolean.FALSE;
            if (parent.trackStatus)
                cells[i][5] = Boolean.FALSE;
        }
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final String getColumnName(int col) {
        return columnNames[col];
    }

    public final Object getValueAt(int row, int col) {
        return cells[row][col];
    }

    /**
     * A JTable picks its renderer from this class, so Boolean columns show as checkboxes; storing
     * another type in row 0 changes the column's class.
     */
    public final Class getColumnClass(int col) {
        return getValueAt(0, col).getClass();
    }

    /**
     * Column 5 is editable on every row, while columns 0 and 4 are editable only below
     * editableRows; with editableRows 3, row 2 column 0 is editable but row 3 column 0 is not.
     */
    public final boolean isCellEditable(int row, int col) {
        // Cells in the Checkbox-Columns are editable
        if (col == 0 && row < editableRows)
            return true;
        else if (col == 4 && row < editableRows)
            return true;
        else if (col == 5)
            return true;
        return false;
    }

    public final void addRow(boolean editable) {
        rowCount++;
        if (editable)
            editableRows++;
        // Reports only the newly added last index; the first call sets rowCount to 1 and fires
        // rows 0 to 0.
        fireTableRowsInserted(rowCount - 1, rowCount - 1);
    }

    /**
     * The write is bounded only by the preallocated grid, not by rowCount.
     */
    public final void setValueAt(Object value, int row, int col) {
        // Set value in cell
        cells[row][col] = value;

        // Signal update
        fireTableCellUpdated(row, col);
    }

}
// DownloadTableModel
// ------------------
