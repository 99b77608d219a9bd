/*
 * Checks FileList over a temporary list folder, where an entry is a file named like its own folder
 * two levels below the list folder, and its top folder gives its region. The third constructor
 * argument makes the entries ModelInfo objects read from the file. The fourth sorts them by name
 * instead of path order, and reload scans the folder again.
 */
package net.ZaldeVel.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.airport.dialog.CurveInfo;
import net.ZaldeVel.airport.dialog.ModelInfo;

public class FileListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String dir() {
        // Ends with a separator: getType is expected to return exactly this string, and entry
        // paths are this string plus the relative path.
        return folder.getRoot().getPath() + File.separator;
    }

    /** Creates the entry folder with its XML file below the list folder. */
    private void entry(String relative, String xml) throws IOException {
        File file = new File(folder.getRoot(), relative);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(xml);
        }
    }

    @Test
    public void listsTheEntriesOfTheFolderWithTheirRegions() throws IOException {
        entry("SkyBox/Dietersdorf/Dietersdorf.xml", "<Settings><Author>A</Author></Settings>");
        entry("Scene3D/Heli-Flying-Field/Heli-Flying-Field.xml", "<Settings/>");
        // Neither this file nor readme.xml is named like its folder, so neither is listed.
        entry("Scene3D/Heli-Flying-Field/1024/notes.xml", "<Settings/>");
        entry("SkyBox/Old/readme.xml", "<Settings/>");

        FileList list = new FileList(dir(), ".xml", false, true);

        assertEquals(dir(), list.getType());
        // "All types" comes first, then the top folders.
        assertArrayEquals(new Object[] {"All types", "Scene3D", "SkyBox"}, list.getRegions());
        Vector entries = list.getEntries();
        assertEquals("files not named like their folder are no entries", 2, entries.size());
        CurveInfo first = (CurveInfo) entries.get(0);
        assertEquals("Dietersdorf", first.getName());
        assertEquals("SkyBox", first.getFolder());
        assertEquals(dir() + "SkyBox/Dietersdorf/Dietersdorf.xml", first.getPath());
        assertEquals("the description is read from the full path", "A", first.getAuthor());
        assertEquals("Heli-Flying-Field", ((CurveInfo) entries.get(1)).getName());
    }

    @Test
    public void keepsThePathOrderUnlessSortedByNameAndReloads() throws IOException {
        entry("Scale/Zeta/Zeta.xml", "<Settings><MaxRadiusBlade>0.7</MaxRadiusBlade></Settings>");
        entry("Trainer/Alpha/Alpha.xml", "<Settings><MaxRadiusBlade>0.3</MaxRadiusBlade></Settings>");

        FileList list = new FileList(dir(), ".xml", true, false);
        assertEquals("Zeta", ((CurveInfo) list.getEntries().get(0)).getName());
        assertTrue(list.getEntries().get(0) instanceof ModelInfo);
        // The MaxRadiusBlade element is read as the max blade radius.
        assertEquals(0.7f, ((ModelInfo) list.getEntries().get(0)).getMaxBladeRadius(), 0f);

        entry("Scale/Beta/Beta.xml", "<Settings><MaxRadiusBlade>0.5</MaxRadiusBlade></Settings>");
        list.reload();
        assertEquals(3, list.getEntries().size());
        // Sorted by path, Scale/Beta now comes before Scale/Zeta.
        assertEquals("Beta", ((CurveInfo) list.getEntries().get(0)).getName());

        // Sorted by name, Alpha leads, though its path sorts last.
        assertEquals("Alpha", ((CurveInfo) new FileList(dir(), ".xml", true, true).getEntries().get(0)).getName());
    }
}
