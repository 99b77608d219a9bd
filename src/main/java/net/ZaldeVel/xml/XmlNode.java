package net.ZaldeVel.xml;

import org.w3c.dom.Element;

/**
 * One element of an XmlDocument: its place in document order, its path of tag names and its
 * text. Only elements without child elements are visible for editing.
 */
public final class XmlNode {

    private final int id;
    private final String name;
    private final Element element;
    private final boolean visible;

    public XmlNode(int id, String name, Element element, boolean visible) {
        this.id = id;
        this.name = name;
        this.element = element;
        this.visible = visible;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Element getElement() {
        return element;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The trimmed text of the element. */
    public String getValue() {
        return element.getTextContent().trim();
    }
}
