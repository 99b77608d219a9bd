/*
 * Holds an item's name, selection flag and a major.minor.build version that starts at 0.0.0.
 * updateIfNewer raises the version only when the offered triple is higher, comparing each field in
 * order.
 */
package net.ZaldeVel.update;

public class VersionInfo
{
  public String name;
  
  private int major = 0;
  private int minor = 0;
  private int build = 0;
 
  private boolean selected;
  
  public final String getName() 
  {
    return name;
  }
  
  public final void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public final boolean isSelected()
  {
    return selected;
  }
  
  public final int getMajor()
  {
    return major;
  }
    
  public final int getMinor()
  {
    return minor;
  }
    
  public final int getBuild()
  {
    return build;
  }
  
  public final void setVersion(int major, int minor, int build)
  {
    this.major = major;
    this.minor = minor;
    this.build = build;
  }

  /**
   * For example, 1.2.3 offered 1.3.0: the major versions match, minor 3 > 2 sets 1.3.0, and the
   * build check then changes nothing. 1.2.0 offered 1.1.9 returns at the minor check, because 2 >
   * 1.
   */
  public final void updateIfNewer(int major, int minor, int build)
  {
    if (this.major > major) return;
    if (major > this.major) setVersion(major, minor, build);
    if (this.minor > minor) return;
    if (minor > this.minor) setVersion(major, minor, build);
    if (this.build > build) return;
    if (build > this.build) setVersion(major, minor, build);
  }
}
