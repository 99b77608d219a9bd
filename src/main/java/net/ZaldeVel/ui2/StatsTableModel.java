/*
 * Holds a fixed eight-row, four-column table of usage statistics for a StatsDialog: an action
 * label, its count, its start date and a reset label. The constructor fills every cell from the
 * Localization and Statistics singletons. resetRow changes only the displayed values and marks the
 * row. applyResets later performs the real reset in Statistics for each marked row, so nothing is
 * stored until the owner calls it. Only the reset column can be edited.
 */
package net.ZaldeVel.ui2;

import java.util.Calendar;

import javax.swing.table.AbstractTableModel;

import net.ZaldeVel.locale.Localization;

final class StatsTableModel extends AbstractTableModel
{
  private String[] columnNames =
  { 
    Localization.getInstance().getBundle().getString("statAction"),
    Localization.getInstance().getBundle().getString("statNumber"),
    Localization.getInstance().getBundle().getString("statSince"),
    "" 
  };

  /**
   * Eight rows by four columns, where the row index fixes which statistic a row shows and which
   * reset method applyResets calls for it.
   */
  private Object[][] cells = new Object[8][4];
  
  // rows whose statistics are to be reset when the changes are applied
  private boolean[] rowChanged = new boolean[8];
  
  private StatsDialog owner;
 

  public StatsTableModel(StatsDialog owner)
  {
    this.owner = owner;
    
    cells[0][0] = Localization.getInstance().getBundle().getString("statCrash");
    cells[1][0] = Localization.getInstance().getBundle().getString("statAR");
    cells[2][0] = Localization.getInstance().getBundle().getString("statBallons");
    cells[3][0] = Localization.getInstance().getBundle().getString("statRopes");
    cells[4][0] = Localization.getInstance().getBundle().getString("statCargo");
    cells[5][0] = Localization.getInstance().getBundle().getString("statReaction");
    cells[6][0] = Localization.getInstance().getBundle().getString("statGoodReaction");
    cells[7][0] = Localization.getInstance().getBundle().getString("statChat");
    
    // Every row's column 3 gets the same localized reset text.
    for (int i = 0; i < cells.length; i++)
    {
      cells[i][3] = Localization.getInstance().getBundle().getString("statReset");
    }
    
    // Counts are turned into Strings by concatenation, so columns 0, 1 and 3 all hold Strings.
    cells[0][1] = "" + net.ZaldeVel.stats.Statistics.getInstance().getCrashCount();
    cells[1][1] = "" + net.ZaldeVel.stats.Statistics.getInstance().getArCount();
    cells[2][1] = "" + net.ZaldeVel.stats.Statistics.getInstance().getBalloonCount();
    cells[3][1] = "" + net.ZaldeVel.stats.Statistics.getInstance().getRopeCount();
    cells[4][1] = "" + net.ZaldeVel.stats.Statistics.getInstance().getCargoCount();
    cells[5][1] = "" + net.ZaldeVel.stats.Statistics.getInstance().getReactionCount();
    cells[6][1] = "" + net.ZaldeVel.stats.Statistics.getInstance().getGoodReactionCount();
    cells[7][1] = "" + net.ZaldeVel.stats.Statistics.getInstance().getChatCount();
    
    cells[0][2] = Localization.getInstance().formatDate(net.ZaldeVel.stats.Statistics.getInstance().getCrashSince());
    cells[1][2] = Localization.getInstance().formatDate(net.ZaldeVel.stats.Statistics.getInstance().getArSince());
    cells[2][2] = Localization.getInstance().formatDate(net.ZaldeVel.stats.Statistics.getInstance().getBalloonSince());
    cells[3][2] = Localization.getInstance().formatDate(net.ZaldeVel.stats.Statistics.getInstance().getRopeSince());
    cells[4][2] = Localization.getInstance().formatDate(net.ZaldeVel.stats.Statistics.getInstance().getCargoSince());
    cells[5][2] = Localization.getInstance().formatDate(net.ZaldeVel.stats.Statistics.getInstance().getReactionSince());
    cells[6][2] = Localization.getInstance().formatDate(net.ZaldeVel.stats.Statistics.getInstance().getGoodReactionSince());
    cells[7][2] = Localization.getInstance().formatDate(net.ZaldeVel.stats.Statistics.getInstance().getChatSince());
  }

  /**
   * Row must be in 0 to 7, or the array access throws. The row shows 0 and today's date at once,
   * but Statistics stays unchanged until applyResets runs.
   */
  public final void resetRow(int row)
  {
    cells[row][1] = "0";
    cells[row][2] = Localization.getInstance().formatDate(Calendar.getInstance().getTime());
    
    rowChanged[row] = true;
    
    // The owner is repainted directly with its own Graphics so the new values appear; no table
    // model event is fired here.
    this.owner.update(this.owner.getGraphics());
  }
  
  
  /**
   * Each flag is mapped to its own Statistics reset method by row index, in the same order as the
   * labels set in the constructor. Rows left unflagged are not touched.
   */
  public final void applyResets()
  {
    if (rowChanged[0]) net.ZaldeVel.stats.Statistics.getInstance().resetCrashes();
    if (rowChanged[1]) net.ZaldeVel.stats.Statistics.getInstance().resetAr();
    if (rowChanged[2]) net.ZaldeVel.stats.Statistics.getInstance().resetBalloons();
    if (rowChanged[3]) net.ZaldeVel.stats.Statistics.getInstance().resetRopes();
    if (rowChanged[4]) net.ZaldeVel.stats.Statistics.getInstance().resetCargo();
    if (rowChanged[5]) net.ZaldeVel.stats.Statistics.getInstance().resetReaction();
    if (rowChanged[6]) net.ZaldeVel.stats.Statistics.getInstance().resetGoodReaction();
    if (rowChanged[7]) net.ZaldeVel.stats.Statistics.getInstance().resetChat();
  }
  
  
  @Override
  public final int getColumnCount() { return this.columnNames.length; }

  @Override
  public final int getRowCount() { return this.cells.length; }

  @Override
  public final String getColumnName(int column) { return this.columnNames[column]; }

  @Override
  public final Object getValueAt(int row, int column) { return this.cells[row][column]; }

  /**
   * Uses the class of the row 0 value, which is String for columns 0, 1 and 3.
   */
  @Override
  public final Class getColumnClass(int column) { return getValueAt(0, column).getClass(); }

  @Override
  public final boolean isCellEditable(int row, int column)
  {
    // Only the reset column accepts edits, so setValueAt through editing can change only column 3.
    if (column == 3) return true;
    
    return false;
  }

  @Override
  public final void setValueAt(Object value, int row, int column)
  {
    // Any cell is overwritten without checks, and listeners are then told that this one cell
    // changed.
    this.cells[row][column] = value;
    this.fireTableCellUpdated(row, column);
  }
}
