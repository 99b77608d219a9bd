package net.ZaldeVel.menu;

import net.ZaldeVel.platform.Paths;

/**
 * Entry holding a file path and its display name.
 */
public final class ProfileEntry
{
	private String path;
	private String displayName;

	/** Constructor with the file path as the parameter. */
	public ProfileEntry(String path)
	{
		this.path = path;
		displayName = Paths.getDisplayName(path);
	}

	/** Returns the file path with which the entry was constructed. */
	public String getPath()
	{
		return path;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/** Returns the display name followed by the name of the folder two levels above the file. */
	public String getLabel()
	{
		// Expects '/' separators. For "x/Heli/model/file.xml" the label ends in "(Heli)". With
		// fewer than two '/' the substring end is -1 and substring throws.
		int pathSeperatorIndex = path.lastIndexOf("/");
		int pathSeperatorIndex2 = path.lastIndexOf("/", pathSeperatorIndex - 1);
		int pathSeperatorIndex3 = path.lastIndexOf("/", pathSeperatorIndex2 - 1);
		return (displayName + " (" + path.substring(pathSeperatorIndex3 + 1, pathSeperatorIndex2) + ")");
	}

	/** Compares the supplied string to the path at which the entry points to.
	 * @param otherPath The path to check.
	 * @return true if the path matches the one the entry points to. */
	public boolean matchesPath(String otherPath)
	{
		// Case-insensitive, so paths differing only in letter case match.
		return path.equalsIgnoreCase(otherPath);
	}
}
