/*
 * Tests that copy overwrites an existing target and returns true, and that a missing source
 * returns false without creating the target. Also tests that transform replaces characters outside
 * printable ASCII with '_'.
 */
package net.ZaldeVel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyReplacesTheTarget() throws IOException {
        File from = folder.newFile("replay.fly");
        Files.write(from.toPath(), "recorded".getBytes(StandardCharsets.UTF_8));
        File to = folder.newFile("flight.fly");
        Files.write(to.toPath(), "old content".getBytes(StandardCharsets.UTF_8));

        // The target already exists with longer content, so a leftover tail of "old content" would
        // fail the check.
        assertTrue(FileCopier.copy(from.getPath(), to.getPath()));
        assertEquals("recorded", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void copyOfAMissingFileFails() {
        File to = new File(folder.getRoot(), "flight.fly");

        assertFalse(FileCopier.copy(new File(folder.getRoot(), "none.fly").getPath(), to.getPath()));
        // A failed copy must not leave an empty target behind.
        assertFalse(to.exists());
    }

    @Test
    public void transformReplacesCharactersOutsidePrintableAscii() {
        // Both ü and the tab become '_'. Backslashes and colons are printable ASCII, so they stay.
        assertEquals("C:\\Users\\J_rgen_", FileCopier.transform("C:\\Users\\J\u00fcrgen\t"));
    }
}
