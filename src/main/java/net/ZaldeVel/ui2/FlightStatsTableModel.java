/*
 * Table model listing per-helicopter flight statistics from the shared Statistics instance: name,
 * formatted total time, last-use date and a reset column. The constructor copies the entries into
 * fixed arrays sized to the row limit, raised to at least ten, then builds an order permutation by
 * descending flight time; getValueAt and resetRow map view rows through it. resetRow only marks a
 * row and shows zero time with today's date, and the marks reach Statistics only when save is
 * called.
 */
package net.ZaldeVel.ui2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import net.ZaldeVel.stats.FlightStatsEntry;
import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.locale.Localization;

final class FlightStatsTableModel extends AbstractTableModel 
{
    private String[]      columnNames;
    /**
     * Rows are stored in map iteration order; the order array maps each view row to a storage row.
     */
    private Object[][]    cells;
    private boolean[]     dirty;
    private int           rowLimit;
    private int           capacity;
    private int[]         order;
    /**
     * Raw durations are kept only for sorting, so this array is sized by the row limit rather than
     * by the capacity.
     */
    private long[]        times;
    private StatsDialog   window;

    public FlightStatsTableModel(StatsDialog dialog)
    {
        super();

        columnNames = new String[]{Localization.getInstance().getBundle().getString("statHelicopter"),
                                   Localization.getInstance().getBundle().getString("statTimes"),
                                   Localization.getInstance().getBundle().getString("statSince"),
                                   ""};
        
        rowLimit    = Statistics.getInstance().getRowLimit();
        capacity    = rowLimit;
        window      = dialog;

        // E.g. a row limit of 4 gives 10 rows: 4 available for entries and 6 padded blanks.
        if (capacity < 10)
            capacity = 10;
            
        int row          = 0;
        cells            = new Object[capacity][columnNames.length];
        dirty            = new boolean[capacity];
        order            = new int[capacity];
        times            = new long[rowLimit];
        FlightStatsEntry entry;
        String           key;

        for (int i = 0; i < capacity; i++) 
            order[i] = i;

        HashMap entries = Statistics.getInstance().getEntries();

        // HashMap iteration order is unspecified, so storage order is arbitrary until the sort
        // below.
        for (Iterator iter = entries.keySet().iterator(); iter.hasNext();) 
        {
            key   = (String)iter.next();
            entry = (FlightStatsEntry)entries.get(key);

            cells[row][0] = key;

            cells[row][1] = Localization.getInstance().formatDuration(entry.duration);
            times[row]    = entry.duration;

            cells[row][2] = Localization.getInstance().formatDate(entry.lastUsed);

            dirty[row]    = false;

            cells[row][3] = Localization.getInstance().getBundle().getString("statReset");

            row++;
        }

        // Blank padding rows still carry the reset label, so the button column is shown on every
        // row.
        for (int i = row; i < capacity; i++)
        {
            cells[i][0] = "";
            cells[i][1] = "";
            cells[i][2] = "";
            cells[i][3] = Localization.getInstance().getBundle().getString("statReset");
        }

        // Exchange sort over the first rowLimit positions, descending by time; e.g. times {5, 9,
        // 7} turn order [0,1,2] into [1,0,2], then [1,2,0], showing 9, 7, 5.
        for (int i = 0; i < rowLimit - 1; i++)
            for (int j = i + 1; j < rowLimit; j++)
                if (times[order[i]] < times[order[j]])
                {
                    int o     = order[i];
                    order[i]  = order[j];
                    order[j]  = o;
                }
    }

    public final void resetRow(int row)
    {
        if ((row >= 0) && (row < rowLimit))
        {
            // The row argument is a view index, translated through order before touching storage.
            cells[order[row]][1] = "0";
            cells[order[row]][2] = Localization.getInstance().formatDate(Calendar.getInstance().getTime());
            dirty[order[row]]    = true;
            // Paints the dialog at once so the zeroed time and new date appear right away.
            window.update(window.getGraphics());
        }
    }

    /**
     * Calls Statistics.reset with the helicopter name of each marked storage row within the row
     * limit.
     */
    public final void save()
    {
        for (int i = 0; i < rowLimit; i++)
            if (dirty[i])
                Statistics.getInstance().reset(cells[i][0].toString());
    }

    public final int getColumnCount()                                  {return columnNames.length;}
    public final int getRowCount()                                     {return cells.length;}
    public final String getColumnName(int column)                      {return columnNames[column];}
    public final Object getValueAt(int row, int col)                   {return cells[order[row]][col];}
    /**
     * Takes the class from row 0; every cell holds a String, so each column reports String.
     */
    public final Class getColumnClass(int col)                         {return getValueAt(0, col).getClass();}
    /**
     * Only the reset column is editable, which is what lets the button editor receive clicks.
     */
    public final boolean isCellEditable(int row, int col)              {if (col == 3) return true; return false;}
    public final void setValueAt(Object value, int row, int col) 
    {
        cells[row][col] = value;
        fireTableCellUpdated(row, col);
    }
}
