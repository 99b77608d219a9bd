/*
 * Runs on a background thread. It downloads each ticked row of the window's table in order through
 * one ModelDownloader and stops at the first failure. It then refreshes the game library list for
 * the category and re-enables the update button. Status text and log lines are written to the
 * window's Swing components from this thread.
 */
package net.ZaldeVel.update;

final class DownloadThread extends Thread
{
  /**
   * Handed to ModelDownloader, which writes its log output here.
   */
  private DownloadWindow owner;
  /**
   * Supplies the table, the category, the HD checkbox and the status label.
   */
  private DownloadWindow updater;
  
  public DownloadThread(DownloadWindow itsUpdater, DownloadWindow itsOwner)
  {
    updater = itsUpdater;
    owner = itsOwner;
  }
  
  public final void run() 
  {
      ModelDownloader md = new ModelDownloader(owner, updater.category);
      boolean ok = true;
      for (int i = 0; i < updater.table.getRowCount(); i++)
      {
          Object selected = updater.table.getValueAt(i, 0);
          // Column 0 holds the tick state. It is compared by identity with Boolean.TRUE, which is
          // what autoboxed true values are.
          if (selected == Boolean.TRUE)
          {
              String s = updater.table.getValueAt(i, 1).toString().trim();
              updater.statusLabel.setText("Downloading " + s);
              updater.appendLog("Downloading " + s, false);
              // The HD choice is passed for every item, but ModelDownloader uses it only for
              // airports.
              ok = md.updateModel(s, updater.hdCheckBox.isSelected());
              if (!ok)
              {
                  updater.statusLabel.setText("Download failed: " + s);
                  updater.appendLog("Download failed: " + s, true);
                  break;
              } 
              updater.appendLog("Download finished: " + s, false);
              // Unticking the finished row means a later run skips it, even after a failure
              // further down.
              updater.table.setValueAt(false, i, 0);
          }
      }
      if (ok)
          updater.statusLabel.setText("Download finished"); 
      // The refresh runs even after a failure, so items finished before it still appear.
      // Categories outside 0 to 4 refresh nothing.
      switch (updater.category)
      {
          case 0:
              updater.game.getLibrary().getHelicopters().refresh();
              break;
          case 1:
              updater.game.getLibrary().getAirports().refresh();
              break;
          case 2:
              updater.game.getLibrary().getScenes().refresh();
              break;
          case 3:
              updater.game.getLibrary().getUtils().refresh();
              break;
          case 4:
              updater.game.getLibrary().getFlights().refresh();
              break;
      }
      
      updater.updateButton.setEnabled(true);
   }
}
