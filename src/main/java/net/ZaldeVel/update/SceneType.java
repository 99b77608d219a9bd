package net.ZaldeVel.update;

/**
 * This class handles scenes.
 */
public final class SceneType extends VersionInfo 
implements ListItem
{
  private boolean skyBox = false;
  private boolean scene3D = false;
  
  boolean[] flags = new boolean[3];
  /**
   * Returns a String describing the attributes of this SceneType
   * @return String description
   */
  public final String describe()
  {
    String s = name+"( ";
    if (skyBox)
      s = s+"SkyBox ";
    if (scene3D)
      s = s+"3D ";

    s = s+")";
    return s;
  }
  
  /**
   * Returns an empty folder String.
   * @return empty String, as this uses no folder
   */
  public final String getFolder()
  {
    return "";
  }
  
  /**
   * Sets the skyBox or scene3D field.
   * @param s String type of the scene
   */
  public final void parseType(String s)
  {
	    if (s.equalsIgnoreCase("SkyBox")) 
	    {
	      skyBox = true;
	      return;
	    }
	    if (s.equalsIgnoreCase("Scene3D")) 
	    {
	      scene3D = true;
	      return;
	    }
	    System.out.println("Unknown type: "+s);
  }
  
  /**
   * Sets the flags
   * @param flags
   */
  public final void setFlags(boolean[] flags)
  {
    this.flags = flags;
  }
}
