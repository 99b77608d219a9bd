/*
 * Tests TypeFilter over CurveInfo entries from the SkyBox and Scene3D folders, with favourites
 * read from a Settings file of Name elements. With filtering off, the chosen type alone narrows
 * the list; with it on, only entries whose name is marked Favorite pass, matched either by their
 * short name or by folder/name. The second test covers a filter built without a name list.
 */
package net.ZaldeVel.airport.dialog;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ZaldeVel.menu.NameFilterList;

public class TypeFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CurveInfo info(String folderName, String name) {
        // Builds the path folder/name/name.xml under the temporary root and hands the folder name
        // in as the entry's folder; no file is written there.
        return new CurveInfo(folder.getRoot().getPath() + "/" + folderName + "/" + name + "/" + name + ".xml", folderName);
    }

    @Test
    public void favouritesMatchByShortOrFullNameWithinTheRegion() throws IOException {
        File file = folder.newFile("Favorites.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<Settings><Name Ignore=\"false\" Favorite=\"true\">Dietersdorf</Name>"
                    + "<Name Ignore=\"false\" Favorite=\"true\">Scene3D/Field</Name>"
                    + "<Name Ignore=\"false\" Favorite=\"false\">Other</Name></Settings>");
        }
        Vector entries = new Vector();
        entries.add(info("SkyBox", "Dietersdorf"));
        entries.add(info("SkyBox", "Other"));
        entries.add(info("Scene3D", "Field"));
        entries.add(info("SkyBox", "Field"));
        TypeFilter filter = new TypeFilter(new NameFilterList(file.getPath()));

        // Before any type is set, all four entries pass.
        assertEquals(4, filter.filter(entries).length);
        filter.setType("SkyBox");
        assertEquals("without filtering every entry of the region passes", 3, filter.filter(entries).length);

        filter.setFiltering(true);
        CurveInfo[] favourites = filter.filter(entries);
        // Of the three SkyBox entries only Dietersdorf is a favourite; Other is listed with
        // Favorite false and SkyBox/Field matches no listed name.
        assertEquals(1, favourites.length);
        assertEquals("Dietersdorf", favourites[0].getName());

        filter.setType("Scene3D");
        favourites = filter.filter(entries);
        assertEquals("the full name folder/name matches too", 1, favourites.length);
        assertEquals("Scene3D", favourites[0].getFolder());

        filter.setType("All types");
        favourites = filter.filter(entries);
        // Dietersdorf matches by short name and Scene3D/Field by full name, while SkyBox/Field
        // matches neither, so two remain, in the order of the entries.
        assertEquals("of all types only the favourites, with no empty places", 2, favourites.length);
        assertEquals("Field", favourites[1].getName());
    }

    @Test
    public void withoutANameListFilteringStaysOff() {
        Vector entries = new Vector();
        entries.add(info("SkyBox", "Other"));
        // With a null name list the test expects setFiltering(true) to leave the filter open, so
        // the single entry still passes.
        TypeFilter filter = new TypeFilter(null);
        filter.setFiltering(true);
        assertEquals(1, filter.filter(entries).length);
    }
}
