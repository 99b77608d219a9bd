package net.ZaldeVel.update;

/**
 * An installed airport, with the texture resolutions it is installed in.
 */
public final class ResolutionItem extends VersionInfo
implements ListItem
{
  public String folder;

  /** Low (1024), medium (2048) and high (4096) resolution installed. */
  boolean[] resolutions = new boolean[3];

  public final String describe()
  {
    return name;
  }

  public final String getFolder()
  {
    return folder;
  }
}
