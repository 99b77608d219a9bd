package net.ZaldeVel.util;

/**
 * Simple utility to parse file path onto file name and directory.
 */
public final class FilePath {

    private String directory = "/";

    private String fileName = "";

    /**
     * Parses supplied file path and stores file name and directory.
     *
     * @param path File path.
     */
    public final void setPath(final String path) {
        // Only forward slashes count as separators. A backslash path is taken whole as the file
        // name.
        final int lastSlashIndex = path.lastIndexOf("/");
        // A path with no slash keeps "/" as the directory and the whole path as the name.
        if (lastSlashIndex < 0) {
            directory = "/";
            fileName = path;
        } else {
            fileName = path.substring(lastSlashIndex + 1);
            // The directory keeps its trailing slash. For example, "a/b/c.txt" gives "a/b/" and
            // "c.txt", and a path ending in "/" gives an empty name.
            directory = path.substring(0, lastSlashIndex + 1);
        }
    }

    /**
     * Gets file name.
     *
     * @return File name.
     */
    public final String getName() {
        return fileName;
    }

    /**
     * Gets directory.
     *
     * @return Directory.
     */
    public final String getDirectory() {
        return directory;
    }
}
