/*
 * Makes a table cell edit as a push button whose text is the cell value and whose finished edit
 * calls one of four update methods on the owner dialog. getTableCellEditorComponent colours the
 * button to match selection, stores the text and sets a clicked flag; the next getCellEditorValue
 * runs the action chosen by the constructor's action code for the table's selected row, then
 * clears the flag.
 */
package net.ZaldeVel.ui2;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

final class ButtonEditor extends DefaultCellEditor
{
    private JButton     button;
    private String      value;
    private boolean     clicked;
    private StatsDialog owner;    
    private JTable      table;
    /**
     * 0 selects updateTimes, 1 updateNumbers, 2 updateHelis and 3 updateNews; any other value
     * triggers nothing.
     */
    private int         action;

    public ButtonEditor(StatsDialog dialog, JCheckBox checkBox, JTable table, StatsDialog owner, int action)
    {
        super(checkBox);
        
        this.table  = table;
        this.owner  = owner;
        this.action = action;

        button = new JButton();
        button.setOpaque(true);
        // The listener gets this editor so a button press can act on it.
        button.addActionListener(new EditStopListener(this));
    }

    public final Component getTableCellEditorComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       int row,
                                                       int column)
    {
        if (isSelected)
        {
            button.setForeground(table.getSelectionForeground());
            button.setBackground(table.getSelectionBackground());
        }
        else
        {
            button.setForeground(table.getForeground());
            button.setBackground(table.getBackground());
        }

        // A null cell value shows as an empty button.
        this.value = (value == null) ? "" : value.toString();
        button.setText(this.value);

        // Arms the action, so the next getCellEditorValue call runs it exactly once.
        clicked = true;
        return button;
    }
    
    public final Object getCellEditorValue()
    {
        if (clicked)
            switch (action)
            {
                // getSelectedRow returns a view row index, or -1 when no row is selected, and it
                // is passed on unchanged.
                case 0: owner.updateTimes(table.getSelectedRow());
                        break;    
                        
                case 1: owner.updateNumbers(table.getSelectedRow());
                        break;    
                
                case 2: owner.updateHelis(table.getSelectedRow());
                        break;    
                
                case 3: owner.updateNews(table.getSelectedRow());
                        break;    
            }            
            
        clicked = false;
        // Returns the button text unchanged, so the edited cell keeps the same label.
        return new String(value);
    }

    @Override
    protected final void fireEditingStopped()
    {
        super.fireEditingStopped();
    }
}
