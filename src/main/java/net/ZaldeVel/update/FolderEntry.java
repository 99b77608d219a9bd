/*
 * Describes a versioned item by folder and name, for example folder "Scale" and name "Logo" giving
 * "Scale/Logo".
 */
package net.ZaldeVel.update;

public final class FolderEntry extends VersionInfo 
implements ListItem
{
  public String folder;
  
  public final String describe()
  {
    return folder+"/"+name;
  }
  
  public final String getFolder()
  {
    return folder;
  }
}
