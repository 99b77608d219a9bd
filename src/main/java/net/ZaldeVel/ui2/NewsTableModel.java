/*
 * Builds the rows of the news tab from the NewsFeed items of the given game context: a date, the
 * text, and a details label in the third column when the item's URL starts with http. The model
 * pads the table to at least ten rows with blank cells and keeps the URLs in a separate array
 * sized to the real item count. openNewsLink opens one of those URLs in the browser, but only for
 * a real item row.
 */
package net.ZaldeVel.ui2;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import net.ZaldeVel.stats.NewsFeed;
import net.ZaldeVel.stats.NewsItem;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;
import utils.BrowserLaunch;

/**
 * Table wrapping the list of news items.
 * @see StatsDialog
 */
final class NewsTableModel extends AbstractTableModel {
    private String[] columnNames = { Localization.getInstance().getBundle().getString( "statDate" ), Localization.getInstance().getBundle().getString( "statNews" ), "" };
    private StatsDialog dialog;
    private Object[][] rows;

    private int newsCount;
    private int rowCapacity;
    private String[] urls;
    
    public NewsTableModel( final StatsDialog dialog, final GameContext context ) {
        super();
        this.dialog = dialog;
        NewsFeed news = NewsFeed.getInstance( context );
        final Vector newsitems = news.getItems();
        this.newsCount = newsitems.size();
        this.rowCapacity = this.newsCount;
        
        // Make room at least for 10 rows - maybe more.
        if (this.rowCapacity < 10) {
            this.rowCapacity = 10;
        }
        // Example: three news items give rowCapacity 10, so rows 3 to 9 are blank padding while
        // urls holds only three entries.
        this.rows = new Object[this.rowCapacity][3];
        this.urls = new String[this.newsCount];
        
        // Copy out news items
        for (int i = 0; i < this.newsCount; i++) {
            this.rows[i][0] = Localization.getInstance().formatDateParts( ((NewsItem)newsitems.get( i )).year, ((NewsItem)newsitems.get( i )).month,((NewsItem)newsitems.get( i )).day );
            this.rows[i][1] = ((NewsItem)newsitems.get( i )).text;
            this.urls[i] = ((NewsItem)newsitems.get( i )).url;
            // Each item's url must be non-null because startsWith is called on it. URLs without
            // the http prefix get an empty third column and are never opened.
            if (this.urls[i].startsWith( "http" )) {
                this.rows[i][2] = Localization.getInstance().getBundle().getString( "statDetails" );
            }
            else {
                this.rows[i][2] = "";
            }
        }
        
        // Make up empty rows
        for (int i = this.newsCount; i < this.rowCapacity; i++) {
            this.rows[i][0] = "";
            this.rows[i][1] = "";
            this.rows[i][2] = "";
        }
    }

    // Model functions
    public final int getColumnCount()                     { return this.columnNames.length; }
    public final int getRowCount()                        { return this.rows.length;        }
    public final String getColumnName( final int column ) { return this.columnNames[column];     }
    public final Object getValueAt( final int r, final int c ) { return this.rows[r][c];         }
    /**
     * Takes the class of whatever row 0 holds. With no news items, row 0 is a blank padding row,
     * so every column reports String.
     */
    public final Class getColumnClass( final int col )    { return this.getValueAt(0,col).getClass(); }
    public final boolean isCellEditable( final int r, final int c ) { 
    	// Only the third column, holding the details label, can start an editor.
    	if (c == 2) return true; else return false;
    }
    public final void setValueAt( final Object val, final int r, final int c ) {
        this.rows[r][c] = val;
        this.fireTableCellUpdated( r, c );
    }

    /**
     * Open the news link requested.
     * 
     * @param row zero-based row number.
     */
    public final void openNewsLink( final int row ) {
        // Rows at or past newsCount are padding and have no entry in urls, so they are ignored
        // rather than indexing past that array.
        if (row >= 0 && row < this.newsCount) {
            // Repaints the dialog right away, before the browser is launched.
            dialog.update(dialog.getGraphics());
            if (this.urls[row].startsWith( "http" )) {
                    BrowserLaunch.openURL( this.urls[row] );
            }
        }
    }

}
