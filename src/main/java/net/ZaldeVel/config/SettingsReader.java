package net.ZaldeVel.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * An XML settings file. Each value is a child element of the root, written as
 * &lt;Key&gt;value&lt;/Key&gt;. A missing or unreadable file gives an empty root, and save writes
 * the file again.
 */
public class SettingsReader {

    private final String fileName;
    private final Document document;
    protected Element root;

    /**
     * Reads the given file. With a null name or a file that does not exist the root is empty.
     */
    public SettingsReader(String fileName) {
        this.fileName = fileName;
        Element loaded = null;
        if (fileName != null && new File(fileName).exists()) {
            try {
                SAXBuilder builder = new SAXBuilder();
                builder.setIgnoringElementContentWhitespace(true);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                loaded = builder.build(new File(fileName)).getRootElement();
            } catch (Exception e) {
                System.out.println("Problems reading settings file " + fileName);
            }
        }
        if (loaded == null) {
            this.document = new Document(new Element("Settings"));
        } else {
            this.document = loaded.getDocument();
        }
        this.root = this.document.getRootElement();
    }

    /**
     * The trimmed text of the entry, or null when it is missing. A missing required entry is
     * reported on the console.
     */
    private String getText(String key, boolean required) {
        Element element = root.getChild(key);
        if (element == null) {
            if (required) System.out.println("Entry " + key + " missing in " + fileName);
            return null;
        }
        return element.getTextTrim();
    }

    /** "true" (any case) and "1" count as true. */
    public boolean getBoolean(String key, boolean def) {
        String text = getText(key, false);
        if (text == null) return def;
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    public int getInt(String key, boolean required, int def) {
        String text = getText(key, required);
        if (text == null) return def;
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            System.out.println("Problems reading integer " + key + ": " + text);
            return def;
        }
    }

    public float getFloat(String key, boolean required, float def) {
        String text = getText(key, required);
        if (text == null) return def;
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            System.out.println("Problems reading float " + key + ": " + text);
            return def;
        }
    }

    public String getString(String key, boolean required, String def) {
        String text = getText(key, required);
        return text == null ? def : text;
    }

    /**
     * The numbers of one entry split at the separator. A missing or unreadable entry gives an
     * empty array.
     */
    public float[] getFloats(String key, String separator, boolean required) {
        String text = getText(key, required);
        if (text == null) return new float[0];
        StringTokenizer tokenizer = new StringTokenizer(text, separator);
        float[] values = new float[tokenizer.countTokens()];
        try {
            for (int i = 0; i < values.length; i++) values[i] = Float.parseFloat(tokenizer.nextToken().trim());
        } catch (NumberFormatException e) {
            System.out.println("Problems while parsing floats " + key + ": " + text);
            return new float[0];
        }
        return values;
    }

    /** Sets the text of the entry, adding it when missing. */
    public void setValue(String key, String value) {
        Element element = root.getChild(key);
        if (element == null) {
            element = new Element(key);
            root.addContent(element);
        }
        element.setText(value);
    }

    public void setBoolean(String key, boolean value) {
        setValue(key, Boolean.toString(value));
    }

    /** Removes every entry. */
    public void clearEntries() {
        root.removeContent();
    }

    /** Appends an element with the given text and two boolean attributes. */
    public void addEntry(String element, String text, String attr1, boolean v1, String attr2, boolean v2) {
        Element entry = new Element(element);
        entry.setText(text);
        entry.setAttribute(attr1, Boolean.toString(v1));
        entry.setAttribute(attr2, Boolean.toString(v2));
        root.addContent(entry);
    }

    /** Writes the file, creating its folder when needed. */
    public void save() {
        File file = new File(fileName);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(document, out);
        } catch (Exception e) {
            System.out.println("Problems writing settings file " + fileName);
        }
    }
}
