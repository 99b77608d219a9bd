package net.ZaldeVel.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The stick display mapping in sticks.xml. Stick 0..3 are the controls collective, roll, nick and
 * yaw; each has the display axis it moves (0 left vertical, 1 left horizontal, 2 right vertical,
 * 3 right horizontal) and whether it is inverted. The display inputs A..D are the left
 * horizontal (yaw, stick 3), right horizontal (roll, stick 1), right vertical (nick, stick 2) and
 * left vertical (collective, stick 0) stick positions.
 */
public final class ConfigWriter {

    private final String path;
    private SettingsReader reader;
    private Document document;
    private OutputStream out;

    /**
     * In read mode the file is read; in write mode the file is opened for writing and replaced by
     * the values set before save.
     */
    public ConfigWriter(String path, boolean read) {
        this.path = path;
        if (read) {
            reader = new SettingsReader(path);
        } else {
            document = new Document(new Element("Sticks"));
            File file = new File(path).getAbsoluteFile();
            file.getParentFile().mkdirs();
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                System.out.println("Problems opening " + path);
            }
        }
    }

    private int getAxis(int stick, int def) {
        return reader.getInt("Stick" + stick + "Axis", false, def);
    }

    private boolean isInverted(int stick) {
        return reader.getBoolean("Stick" + stick + "Inverted", false);
    }

    // Without a file every input keeps its own axis, uninverted.
    public int getAxisIndexA() {return getAxis(3, 1);}
    public int getAxisIndexB() {return getAxis(1, 3);}
    public int getAxisIndexC() {return getAxis(2, 2);}
    public int getAxisIndexD() {return getAxis(0, 0);}
    public boolean isSignANegative() {return isInverted(3);}
    public boolean isSignBNegative() {return isInverted(1);}
    public boolean isSignCNegative() {return isInverted(2);}
    public boolean isSignDNegative() {return isInverted(0);}

    private void setStick(int stick, int axis, boolean inverted) {
        Element element = new Element("Stick" + stick + "Axis");
        element.setText(Integer.toString(axis));
        document.getRootElement().addContent(element);
        element = new Element("Stick" + stick + "Inverted");
        element.setText(Boolean.toString(inverted));
        document.getRootElement().addContent(element);
    }

    public void setStick0(int axis, boolean inverted) {setStick(0, axis, inverted);}
    public void setStick1(int axis, boolean inverted) {setStick(1, axis, inverted);}
    public void setStick2(int axis, boolean inverted) {setStick(2, axis, inverted);}
    public void setStick3(int axis, boolean inverted) {setStick(3, axis, inverted);}

    /** Writes the values set so far. */
    public void save() {
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(document, out);
            out.flush();
        } catch (IOException e) {
            System.out.println("Problems writing " + path);
        }
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            System.out.println("Problems closing " + path);
        }
    }
}
