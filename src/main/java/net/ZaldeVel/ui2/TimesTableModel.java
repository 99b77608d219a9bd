/*
 * Shows five fixed time statistics, each with its duration, the date it has been counted since,
 * and a reset cell. A reset click only changes the displayed row and sets a flag. Nothing reaches
 * Statistics until saveChanges runs, which resets exactly the flagged statistics. The row order is
 * 0 total, 1 hover, 2 promenade, 3 cage and 4 online, and it must match across the constructor and
 * saveChanges.
 */
package net.ZaldeVel.ui2;

import java.util.Calendar;

import javax.swing.table.AbstractTableModel;

import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.locale.Localization;

/**
 * Table model wrapping various time statistics.
 * @see StatsDialog
 */
final class TimesTableModel extends AbstractTableModel {
    private String[] columnNames = {
    		Localization.getInstance().getBundle().getString("statAction"),
    		Localization.getInstance().getBundle().getString("statTimes"),
    		Localization.getInstance().getBundle().getString("statSince"),
            "" };
    /**
     * Five rows by four columns. Adding a statistic means growing this array, rowChanged, the
     * constructor loop bound and saveChanges together.
     */
    private Object[][] data = new Object[5][4];
    /**
     * One flag per row, set by resetRow and never cleared. Resetting a row several times still
     * leads to a single reset call on save.
     */
    private boolean[] rowChanged = new boolean[5];
    private StatsDialog dialog;

    public TimesTableModel( final StatsDialog dialog ) {
        super();
        this.dialog = dialog;
        this.data[0][0] = Localization.getInstance().getBundle().getString("statTotalTime");
        this.data[1][0] = Localization.getInstance().getBundle().getString("statHoverTime");
        this.data[2][0] = Localization.getInstance().getBundle().getString("statPromenadeTime");
        this.data[3][0] = Localization.getInstance().getBundle().getString("statCage");
        this.data[4][0] = Localization.getInstance().getBundle().getString("statOnline");
        for (int i = 0; i < 5; i++) {
            this.data[i][3] = Localization.getInstance().getBundle().getString("statReset");
        }
        // The StringBuilder only turns the formatted duration into a String, so column 1 holds
        // Strings.
        this.data[0][1] = (new StringBuilder()).append(Localization.getInstance().formatDuration(Statistics.getInstance().getTotalTime())).toString();
        this.data[1][1] = (new StringBuilder()).append(Localization.getInstance().formatDuration(Statistics.getInstance().getHoverTime())).toString();
        this.data[2][1] = (new StringBuilder()).append(Localization.getInstance().formatDuration(Statistics.getInstance().getPromenadeTime())).toString();
        this.data[3][1] = (new StringBuilder()).append(Localization.getInstance().formatDuration(Statistics.getInstance().getCageTime())).toString();
        this.data[4][1] = (new StringBuilder()).append(Localization.getInstance().formatDuration(Statistics.getInstance().getOnlineTime())).toString();
        this.data[0][2] = Localization.getInstance().formatDate( Statistics.getInstance().getTotalTimeSince() );
        this.data[1][2] = Localization.getInstance().formatDate( Statistics.getInstance().getHoverTimeSince() );
        this.data[2][2] = Localization.getInstance().formatDate( Statistics.getInstance().getPromenadeTimeSince() );
        this.data[3][2] = Localization.getInstance().formatDate( Statistics.getInstance().getCageTimeSince() );
        this.data[4][2] = Localization.getInstance().formatDate( Statistics.getInstance().getOnlineTimeSince() );
    }

    /**
     * Reset the specified row to zero.
     * 
     * @param row Row to reset.
     */
    public final void resetRow( final int row ) {
        // A row outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before any flag is set.
        this.data[row][1] = Localization.getInstance().formatDuration(0L);
        // The since-date shown is the moment of the click and is only a preview. The stored
        // statistic is untouched until saveChanges.
        this.data[row][2] = Localization.getInstance().formatDate(Calendar.getInstance().getTime());
        this.rowChanged[row] = true;
        // Repaints the dialog right away so the zeroed row shows without waiting for a later
        // repaint.
        dialog.update(dialog.getGraphics());
    }

    /**
     * Save all of the changes done to this table.
     */
    public final void saveChanges() {
        // Example: resetting rows 1 and 4 and then pressing OK calls only resetHoverTime and
        // resetOnlineTime, so the other three statistics keep their values.
        if (this.rowChanged[0]) Statistics.getInstance().resetTotalTime();
        if (this.rowChanged[1]) Statistics.getInstance().resetHoverTime();
        if (this.rowChanged[2]) Statistics.getInstance().resetPromenadeTime();
        if (this.rowChanged[3]) Statistics.getInstance().resetCageTime();
        if (this.rowChanged[4]) Statistics.getInstance().resetOnlineTime();
    }

    // Model functions
    public final int getColumnCount()                     { return this.columnNames.length; }
    public final int getRowCount()                        { return this.data.length;        }
    public final String getColumnName( final int column ) { return this.columnNames[column];  }
    public final Object getValueAt( final int r,int c )   { return this.data[r][c];          }
    public final Class getColumnClass( final int col )    { return this.getValueAt(0,col).getClass(); }
    public final boolean isCellEditable( final int r,int c ) { 
    	// Only the fourth column, which holds the reset labels, can be edited.
    	if (c == 3) return true; else return false; 
    }
    public final void setValueAt( final Object val, final int r, final int c ) {
        this.data[r][c] = val;
        this.fireTableCellUpdated( r, c );
    }
    
}
