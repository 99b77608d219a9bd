/*
 * Table model whose cells are never editable; the rows argument is ignored and the model starts
 * empty.
 */
package net.ZaldeVel.session;

import javax.swing.table.DefaultTableModel;

public final class SessionTableModel extends DefaultTableModel {

	public SessionTableModel(Object[] columnNames, int rows) {
        super(columnNames,0);
    } 
    
    public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
