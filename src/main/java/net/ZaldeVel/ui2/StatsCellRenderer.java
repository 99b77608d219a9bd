package net.ZaldeVel.ui2;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell of the statistics dialog's tables as a button: the reset and details cells, whose
 * clicks the ButtonEditor passes on to the dialog.
 */
final class StatsCellRenderer extends JButton implements TableCellRenderer
{
    StatsCellRenderer(JDialog dialog)
    {
        setOpaque(true);
    }

    public final Component getTableCellRendererComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row,
                                                         int column)
    {
        if (isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        setText((value == null) ? "" : value.toString());
        return this;
    }
}
