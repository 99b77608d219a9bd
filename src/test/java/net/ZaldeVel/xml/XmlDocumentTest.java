/*
 * Tests XmlDocument's flat view of an XML file. The file is read into one XmlNode per element in
 * document order, named by its slash path and holding trimmed text. Only leaves are visible.
 * Editing a node's DOM element and calling save() writes the change back.
 */
package net.ZaldeVel.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlDocumentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void editedLeafValuesAreSaved() throws IOException {
        File file = folder.newFile("heli.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<Heli><Mass> 2.5 </Mass><Rotor><Radius>0.6</Radius></Rotor></Heli>");
        }
        XmlNode[] nodes = new XmlDocument(file.getPath()).getNodes();
        // The four elements are Heli, Mass, Rotor and Radius, in document order.
        assertEquals(4, nodes.length);
        assertFalse("elements with children are hidden", nodes[0].isVisible());
        assertEquals("Heli/Mass", nodes[1].getName());
        // The surrounding spaces of " 2.5 " are trimmed.
        assertEquals("2.5", nodes[1].getValue());
        assertFalse(nodes[2].isVisible());
        // Radius, fourth in document order, has id 3.
        assertEquals(3, nodes[3].getId());
        assertTrue(nodes[3].isVisible());

        // A fresh document is loaded, so the edit and save do not depend on the instance read
        // above.
        XmlDocument document = new XmlDocument(file.getPath());
        document.getNodes()[3].getElement().setTextContent("0.7");
        document.save();
        // Reopening the file proves that the new value was written to disk.
        assertEquals("0.7", new XmlDocument(file.getPath()).getNodes()[3].getValue());
    }
}
