package net.ZaldeVel.airport.dialog;

import javax.swing.table.DefaultTableModel;

/**
 * ColumnEditableModel - table model in which only the third column is editable
 */
final class ColumnEditableModel extends DefaultTableModel
{
	ColumnEditableModel(CurveEditDialog curveEditDialog, Object[] headerNames, int cellCount)
	{
		// Starts with no rows. Rows are added later through the model.
		super(headerNames, 0);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
	 */
	@Override
	public final boolean isCellEditable(int row, int column)
	{
		// Columns are zero-based, so 2 is the third column. Every other cell is read-only.
		if (column == 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
