/*
 * Parses an XML file into a DOM, flattens every element depth-first into XmlNode entries, and on
 * save writes the same DOM back to the file it came from. A node's id is its position in the list
 * and its name is the slash-joined path of tag names from the root. Nodes keep the live elements,
 * so a change made through a node's element is what save writes. A failed parse leaves document
 * null, which empties the node list and makes save write nothing.
 */
package net.ZaldeVel.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML file opened for editing its element values in place. The nodes are all elements in
 * document order, numbered from 0; save writes the edited document back to the same file.
 */
public final class XmlDocument {

    private final String path;
    private Document document;
    private final List<XmlNode> nodes = new ArrayList<XmlNode>();

    /** A file that cannot be read gives no nodes, and save then writes nothing. */
    public XmlDocument(String path) {
        this.path = path;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are switched off, so parsing does not pull
            // entity content from outside the file.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(new File(path));
            // Starting with an empty parent name makes the root's name its bare tag.
            collect(document.getDocumentElement(), "");
        } catch (Exception e) {
            System.out.println("Problems reading XML file " + path);
            document = null;
            nodes.clear();
        }
    }

    private void collect(Element element, String parentName) {
        // For example, Version inside the root Settings is named "Settings/Version", and an
        // element below it "Settings/Version/X".
        String name = parentName.length() == 0 ? element.getTagName() : parentName + "/" + element.getTagName();
        // The id is read before the add, so it equals the node's index; an element is visible only
        // when it has no child elements.
        XmlNode node = new XmlNode(nodes.size(), name, element, !hasChildElements(element));
        nodes.add(node);
        // Recursing before moving to the next sibling keeps the list in document order.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) collect((Element) child, name);
        }
    }

    private static boolean hasChildElements(Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) return true;
        }
        return false;
    }

    /**
     * Each call builds a new array, but the XmlNode objects in it are shared with this document.
     */
    public XmlNode[] getNodes() {
        return nodes.toArray(new XmlNode[nodes.size()]);
    }

    public void save() {
        if (document == null) return;
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // With no output properties set, the transformer's defaults decide the written form.
            transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
        } catch (Exception e) {
            System.out.println("Problems writing XML file " + path);
        }
    }
}
