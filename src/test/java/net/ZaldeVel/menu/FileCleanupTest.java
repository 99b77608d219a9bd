/*
 * Checks that FileCleanup.delete removes a folder that holds a file and a subfolder with its own
 * file.
 */
package net.ZaldeVel.menu;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCleanupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletesAFolderWithEverythingInIt() throws IOException {
        File cache = folder.newFolder("cache");
        new File(cache, "a.txt").createNewFile();
        File sub = new File(cache, "sub");
        sub.mkdir();
        new File(sub, "b.txt").createNewFile();

        // Passes only if delete also removes the nested folder and the file inside it.
        FileCleanup.delete(cache);

        assertFalse(cache.exists());
    }
}
