package net.ZaldeVel.menu;

import java.io.File;

/**
 * Deletes files and folders.
 */
final class FileCleanup {

    private FileCleanup() {
    }

    /** Deletes the file, or the folder with everything in it. */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
