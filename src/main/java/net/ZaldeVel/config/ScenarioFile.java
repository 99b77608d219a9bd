package net.ZaldeVel.config;

import java.io.File;
import java.util.List;

import org.jdom.Element;

import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.StaticObject;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.SceneObject;

/**
 * A saved scene: its airport, its objects (the player's helicopter first) and the start position,
 * beside the Comment, Author and WWW entries. The airport key is kept relative to the airport
 * folder and the object paths relative to the data folder, so that a scene can be shipped with the
 * data folder:
 *
 * <pre>
 * &lt;Airport Name="SkyBox"&gt;SkyBox/Dietersdorf/Dietersdorf&lt;/Airport&gt;
 * &lt;Object Type="Helicopter"&gt;helicopter/3D/Logo 600/Logo 600.xml&lt;/Object&gt;
 * &lt;Object Type="Heliport" Position="0.0,0.0,-5.0"&gt;utilities/Heliport/Heliport/Heliport.xml&lt;/Object&gt;
 * &lt;StartPosition&gt;0.0,0.0,-3.0&lt;/StartPosition&gt;
 * </pre>
 */
public class ScenarioFile extends SettingsReader {

    public ScenarioFile(String fileName) {
        super(fileName);
    }

    /** The airport of the scene, or null when the file names none. */
    public Airport getAirport() {
        Element element = root.getChild("Airport");
        if (element == null) {
            return null;
        }
        return new Airport(element.getTextTrim(), element.getAttributeValue("Name", ""));
    }

    /** Sets the airport; null leaves the scene without one. */
    public void setAirport(Airport airport) {
        root.removeChild("Airport");
        if (airport != null) {
            Element element = new Element("Airport");
            element.setText(relative(airport.getKey(), Paths.getAirportDir()));
            element.setAttribute("Name", airport.getName());
            root.addContent(element);
        }
    }

    /**
     * The objects of the scene, loaded: a placed object as a StaticObject at its position, any
     * other as a helicopter.
     */
    public SceneObject[] getObjects() {
        List elements = root.getChildren("Object");
        SceneObject[] objects = new SceneObject[elements.size()];
        for (int i = 0; i < objects.length; i++) {
            Element element = (Element) elements.get(i);
            String path = Paths.getDataPath() + element.getTextTrim();
            String position = element.getAttributeValue("Position");
            if (position == null) {
                objects[i] = new Helicopter(path, false, false);
            } else {
                String[] xyz = position.split(",");
                objects[i] = new StaticObject(path, element.getAttributeValue("Type"), Float.parseFloat(xyz[0]),
                        Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2]));
            }
        }
        return objects;
    }

    /** Sets the objects of the scene in their order; null entries are left out. */
    public void setObjects(SceneObject[] objects) {
        root.removeChildren("Object");
        for (SceneObject object : objects) {
            if (object == null) {
                continue;
            }
            Element element = new Element("Object");
            element.setText(relative(object.getPath(), Paths.getDataPath()));
            element.setAttribute("Type", object.getType());
            if (object.isStaticObject()) {
                org.openmali.vecmath2.Vector3f position = object.getModel().getPosition();
                element.setAttribute("Position", position.getX() + "," + position.getY() + "," + position.getZ());
            }
            root.addContent(element);
        }
    }

    public boolean hasCameraPosition() {
        return getCameraPosition().length == 3;
    }

    /** The start position x, y, z; empty when the file has none. */
    public float[] getCameraPosition() {
        return getFloats("StartPosition", ",", false);
    }

    public void setStartPosition(float x, float y, float z) {
        setValue("StartPosition", x + "," + y + "," + z);
    }

    /** The path relative to the folder when it lies in it, with '/' separators. */
    private static String relative(String path, String folder) {
        if (path.startsWith(folder)) {
            path = path.substring(folder.length());
        }
        return path.replace(File.separatorChar, '/');
    }
}
