/*
 * Keeps the preview panel, details pane, OK and Edit buttons and optional status label in step
 * with the chooser's selected row. The dialog calls selectIndex to force a row to be shown, and
 * valueChanged reacts to list selection events. Both record the shown row in selectedIndex, so
 * each can skip a row the other has already shown. A negative index, or any exception while
 * showing a row, clears the preview and details and disables the buttons.
 */
package net.ZaldeVel.airport.dialog;

import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ZaldeVel.data.AirportUtils;

final class AirportSelectionListener implements ListSelectionListener
{
  public AirportSelectionListener(final JList list, final PreviewPanel previewPanel, final ModelDetailsPane detailPanel, final AirportChooserDialog dialog, final ResourceBundle bundle)
  {
    this.list = list;
    this.previewPanel = previewPanel;
    this.detailPanel = detailPanel;
    this.dialog = dialog;
    // -1 means no row is shown yet, so the first selection of row 0 is not skipped.
    this.selectedIndex = -1;
    this.bundle = bundle;
  }

  /**
   * Shows the row at index unless it is already shown and force is false. force redraws a row
   * whose contents may have changed under the same index, as after refreshList.
   */
  public final void selectIndex(final int index, final boolean force)
  {
    try
    {
      if (index >= 0 && (index != this.selectedIndex || force))
      {
        this.selectedIndex = index;
        this.previewPanel.loadImage(((CurveInfo) this.list.getModel().getElementAt(index)).getPreviewPath());
        this.detailPanel.showDetails((CurveInfo) this.list.getModel().getElementAt(index));
        // OK and Edit follow AirportUtils.isValidPath for the entry's path.
        this.dialog.setActionsEnabled(AirportUtils.isValidPath(((CurveInfo) this.list.getModel().getElementAt(index)).getPath()));
        if (this.dialog.statusLabel != null)
        {
          String string = null;
          if (((CurveInfo) this.list.getModel().getElementAt(index)).hasTopography())
          {
            // Status text is three spaces, the localized airportType label, the entry folder, then
            // withCrashObjects if the entry has topography.
            string = "   " + this.bundle.getString("airportType") + ": " + ((CurveInfo) this.list.getModel().getElementAt(index)).getFolder() + " " + this.bundle.getString("withCrashObjects");
          }
          else
          {
            string = "   " + this.bundle.getString("airportType") + ": " + ((CurveInfo) this.list.getModel().getElementAt(index)).getFolder();
          }
          final boolean[] levels;
          // The resolution array is read at indexes 0 to 2. Flags true, false, true append "( low
          // high )". With no flag set, nothing is appended.
          if ((levels = ((CurveInfo) this.list.getModel().getElementAt(index)).getAvailableResolutions())[0] || levels[1] || levels[2])
          {
            String levelsString = "(";
            if (levels[0])
            {
              levelsString += " low ";
            }
            if (levels[1])
            {
              levelsString += " medium ";
            }
            if (levels[2])
            {
              levelsString += " high ";
            }
            levelsString += ")";
            string += " " + levelsString;
          }
          this.dialog.statusLabel.setText(string);
        }
      }
      else
      {
        this.previewPanel.loadImage(null);
        this.detailPanel.showDetails(null);
        this.dialog.setActionsEnabled(false);
        this.selectedIndex = -1;
        if (this.dialog.statusLabel != null)
        {
          this.dialog.statusLabel.setText("");
        }
      }
    }
    catch (Exception e)
    {
      this.previewPanel.loadImage(null);
      this.detailPanel.showDetails(null);
      this.dialog.setActionsEnabled(false);
      this.selectedIndex = -1;
    }
  }

  public final void valueChanged(final ListSelectionEvent e)
  {
    // Acts only when the list index differs from the recorded one. This skips the event that
    // follows the dialog's forced selectIndex, and repeated events for the same selection.
    if (this.list.getSelectedIndex() != this.selectedIndex)
    {
      this.selectedIndex = this.list.getSelectedIndex();
      try
      {
        if (this.list.getSelectedIndex() >= 0)
        {
          this.previewPanel.loadImage(((CurveInfo) this.list.getSelectedValue()).getPreviewPath());
          this.detailPanel.showDetails((CurveInfo) this.list.getSelectedValue());
          this.dialog.setActionsEnabled(AirportUtils.isValidPath(((CurveInfo) this.list.getSelectedValue()).getPath()));
          if (this.dialog.statusLabel != null)
          {
            String string = null;
            if (((CurveInfo) this.list.getSelectedValue()).hasTopography())
            {
              string = "   " + this.bundle.getString("airportType") + ": " + ((CurveInfo) this.list.getSelectedValue()).getFolder() + " " + this.bundle.getString("withCrashObjects");
            }
            else
            {
              string = "   " + this.bundle.getString("airportType") + ": " + ((CurveInfo) this.list.getSelectedValue()).getFolder();
            }
            final boolean[] levels;
            if ((levels = ((CurveInfo) this.list.getSelectedValue()).getAvailableResolutions())[0] || levels[1] || levels[2])
            {
              String levelsString = "(";
              if (levels[0])
              {
                levelsString += " low ";
              }
              if (levels[1])
              {
                levelsString += " medium ";
              }
              if (levels[2])
              {
                levelsString += " high ";
              }
              levelsString += ")";
              string += " " + levelsString;
            }
            this.dialog.statusLabel.setText(string);
          }
        }
        else
        {
          this.previewPanel.loadImage(null);
          this.detailPanel.showDetails(null);
          this.dialog.setActionsEnabled(false);
          // An empty selection records -1 and clears the display, including the status text.
          this.selectedIndex = -1;
          if (this.dialog.statusLabel != null)
          {
            this.dialog.statusLabel.setText("");
          }
        }
      }
      catch (Exception ex)
      {
        this.previewPanel.loadImage(null);
        this.detailPanel.showDetails(null);
        this.dialog.setActionsEnabled(false);
        this.selectedIndex = -1;
      }
    }
  }

  private PreviewPanel previewPanel;
  private JList list;
  private ModelDetailsPane detailPanel;
  private AirportChooserDialog dialog;
  private int selectedIndex;
  private ResourceBundle bundle;
}
