package net.ZaldeVel.util;

/**
 * Names of the files that belong to a catalog entry.
 */
public final class NameUtils {

    private NameUtils() {
    }

    /**
     * The XML file that describes the given file: its extension replaced by ".xml", or ".xml"
     * appended when it has none. "a/b/Heli.obj" gives "a/b/Heli.xml".
     */
    public static String modelName(String file) {
        int dot = file.lastIndexOf('.');
        if (dot > file.lastIndexOf('/')) {
            return file.substring(0, dot) + ".xml";
        }
        return file + ".xml";
    }
}
