/*
 * Checks SettingsReader, which reads typed values from the children of an XML root and writes them
 * back. The tests cover defaults when the file is missing or unnamed, and the parsing of numbers,
 * booleans and float lists. They also cover replacing a value on save and writing whole entries
 * with attributes.
 */
package net.ZaldeVel.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Subclass that exposes the protected root element, so a test can inspect the saved XML
     * directly.
     */
    private static class Entries extends SettingsReader {
        Entries(String file) {
            super(file);
        }

        Element getRoot() {
            return root;
        }
    }

    /**
     * Writes the given XML to settings.xml in the temporary folder and returns its path; newFile
     * fails for a name that already exists, so each test calls this once at most.
     */
    private String write(String xml) throws IOException {
        File file = folder.newFile("settings.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(xml);
        }
        return file.getPath();
    }

    @Test
    public void missingOrUnnamedFileGivesDefaults() {
        // A path with no file behind it gives every getter its default, and getFloats an empty
        // array.
        SettingsReader missing = new SettingsReader(new File(folder.getRoot(), "none.xml").getPath());
        assertEquals(7, missing.getInt("Count", true, 7));
        assertEquals("x", missing.getString("Name", true, "x"));
        assertEquals(0, missing.getFloats("Start", ",", true).length);

        // A null file name behaves like a missing file.
        SettingsReader unnamed = new SettingsReader(null);
        assertTrue(unnamed.getBoolean("Flag", true));
    }

    @Test
    public void readsValuesOfRootChildren() throws IOException {
        // Count has spaces around it, Start has a space after a comma, and Bad and Word hold text
        // that is not a number.
        SettingsReader reader = new SettingsReader(write("<Settings><Count> 12 </Count><On>1</On><Off>no</Off>"
                + "<Start>1, 2.5,-3</Start><Bad>1,x,3</Bad><Word>abc</Word></Settings>"));
        assertEquals(12, reader.getInt("Count", false, 0));
        assertTrue("1 counts as true", reader.getBoolean("On", false));
        assertFalse(reader.getBoolean("Off", true));
        assertArrayEquals(new float[] {1f, 2.5f, -3f}, reader.getFloats("Start", ",", true), 0f);
        // One unreadable item makes the whole list empty rather than a list of the readable items.
        assertEquals("an unreadable list is empty", 0, reader.getFloats("Bad", ",", false).length);
        assertEquals("an unreadable number gives the default", 4, reader.getInt("Word", false, 4));
    }

    @Test
    public void savedValuesAreReadBack() {
        // The folders new/sub do not exist yet; save must create them.
        String path = new File(folder.getRoot(), "new/sub/values.xml").getPath();
        SettingsReader writer = new SettingsReader(path);
        writer.setValue("Name", "first");
        // The second setValue replaces the first instead of adding a second Name element.
        writer.setValue("Name", "second");
        writer.setBoolean("Flag", true);
        writer.setValue("Count", "3");
        writer.save();

        SettingsReader reader = new SettingsReader(path);
        assertEquals("second", reader.getString("Name", false, ""));
        assertTrue(reader.getBoolean("Flag", false));
        assertEquals(3, reader.getInt("Count", false, 0));
    }

    @Test
    public void entriesCanBeReplaced() {
        String path = new File(folder.getRoot(), "names.xml").getPath();
        Entries writer = new Entries(path);
        writer.addEntry("Name", "old", "Ignore", true, "Favorite", false);
        // clearEntries drops the first entry, so the saved file holds only the one added after it.
        writer.clearEntries();
        writer.addEntry("Name", "heli", "Ignore", false, "Favorite", true);
        writer.save();

        Entries reader = new Entries(path);
        assertEquals(1, reader.getRoot().getChildren().size());
        Element entry = reader.getRoot().getChild("Name");
        assertEquals("heli", entry.getText());
        // Boolean attributes are stored as the text false and true.
        assertEquals("false", entry.getAttributeValue("Ignore"));
        assertEquals("true", entry.getAttributeValue("Favorite"));
    }
}
