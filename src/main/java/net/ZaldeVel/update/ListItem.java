/*
 * Declares the common view of selectable, versioned items; FolderEntry and SceneType satisfy most
 * of it through VersionInfo.
 */
package net.ZaldeVel.update;

public interface ListItem
{
  public String getName();
  
  public String getFolder();
  
  public String describe();
  
  public void setSelected(boolean selected);
  
  public boolean isSelected();
  
  public int getMajor();
  
  public int getMinor();
  
  public int getBuild();
  
  public void updateIfNewer(int major, int minor, int build);
}
