/*
 * Turns an action event into a call to the editor's fireEditingStopped, so that the source it is
 * attached to ends the current edit.
 */
package net.ZaldeVel.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditStopListener implements ActionListener
{
  private ButtonEditor editor;
  
  EditStopListener(ButtonEditor editor)
  {
    this.editor = editor;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    this.editor.fireEditingStopped();
  }
}
