/*
 * Builds an in-memory scene description from one XML settings file. The constructor derives a base
 * directory from the file path, then loadSettings reads lighting, shadow, start, ground, pilot and
 * sound values, collects object and topography file paths, hands the Terrain element to
 * parseTerrain and finally calls loadObjectFiles. loadObjectFiles parses every listed object file
 * and then the scene file's own Object elements through parseObjects, which appends SceneObject
 * entries to one shared vector. getStartPoint returns the default or a numbered start, falling
 * back to getRingPoint, which places points on rings around the default start using direction
 * vectors computed while loading.
 */
package net.ZaldeVel.config;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.openmali.FastMath;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

import net.ZaldeVel.terrain.Terrain;

/**
 * Scene description read from one XML file through SettingsReader. Every file path it names (object
 * files, topography files, sound, terrain) is resolved against the directory of that file.
 */
public final class SceneConfig extends SettingsReader{

    // base path
    private String basePath;

    // topography
    private net.ZaldeVel.terrain.Terrain terrain;
    /**
     * Topography file paths, each already prefixed with basePath, kept in document order.
     */
    private Vector topographyFiles;
    /**
     * Object file paths prefixed with basePath; loadObjectFiles opens them in this order, so their
     * objects come before those of the scene file itself.
     */
    private Vector objectFiles;
    
    // vars
    private Vector3f lightDir;
    private float lightFactor;
    private float groundHeight;
    private float eyesHeight;
    /**
     * Default start point, returned unchanged by getStartPoint(-1) and used as the centre of every
     * ring in getRingPoint.
     */
    private Point3f startPosition;
    /**
     * Horizontal (x-z) distance of the default start from the origin, or 5 when that distance is
     * zero; getRingPoint uses it as the spacing between rings.
     */
    private float startDistance;
    /**
     * Unit x-z vector from the origin toward the default start: index 0 is the x part, index 1 the
     * z part.
     */
    private float[] startDirection = new float[2];
    /**
     * Unit x-z vector at right angles to startDirection, obtained by turning (x, z) into (-z, x).
     */
    private float[] perpDirection = new float[2];
    private boolean useStandardGroundHeight;
    private float frictionFactorGround;
    private float crashSensitivityGround;
    private boolean variablePilotPosition;
    private float maxPilotRadiusGround;
    private float maxPilotRadiusAir;
    private boolean topographyDebug;
    private String ambientSoundPath;
    private boolean shadowOnGround;
    /**
     * True only when ShadowLambda was read as at most 1; otherwise shadowLambda is forced to 0,
     * and the same pairing holds for hasShadowIntensity below.
     */
    private boolean hasShadowLambda = false;
    private float shadowLambda;
    private boolean hasShadowIntensity = false;
    private float shadowIntensity;
    /**
     * SceneObject entries from all object files followed by those of the scene file;
     * loadObjectFiles replaces this vector with a new one before filling it.
     */
    private Vector objects;
    
    /**
     * The superclass gets the file name first; with a null name the method returns at once, so
     * basePath, objects and every setting keep their Java defaults and the getters return null,
     * zero or false.
     */
    public SceneConfig(String fileName) {
        super(fileName);
        if (fileName == null) return;
        // Keeps everything up to and including the last slash, e.g. "scenes/field/scene.xml" gives
        // "scenes/field/"; a name without any slash gives an empty prefix, so the scene's relative
        // paths then resolve against the working directory.
        basePath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
        objects = new Vector();
        loadSettings();
    }

    /**
     * Reads values in an order that matters: HeightOfGround comes before HeightOfEyes because the
     * eyes value is computed from groundHeight + 1.7, and the object file list must be filled
     * before loadObjectFiles runs at the end. root is the parsed scene document inherited from
     * SettingsReader.
     */
    private void loadSettings() {

        // init
        topographyFiles = new Vector();
        objectFiles = new Vector();

        // read use standard ground height
        this.useStandardGroundHeight = getBoolean("UseStandardHeightOfGroundPlane", true);

        // shadows on ground
        shadowOnGround = getBoolean("ShadowOnGroundPlane", true);

        // read
        this.frictionFactorGround = getFloat("FrictionFactorGroundPlane", false, 1.0f);

        // read
        this.crashSensitivityGround = getFloat("CrashSensitivityFactorGroundPlane", false, 1.0f);

        // read in light direction
        float[] lightDirF = getFloats("LightDir", ",", true);
        // LightDir must supply at least three comma-separated numbers; only the first three become
        // the vector.
        lightDir = new Vector3f(lightDirF[0],lightDirF[1],lightDirF[2]);

        // read in light factor
        lightFactor = getFloat("LightFactor", false, 1.0f);

        // read in sound file
        this.ambientSoundPath = getString("AmbientSoundFile", false, "");

        // shadow lambda
        shadowLambda = getFloat("ShadowLambda", false, 100.0f);
        // Only values of at most 1 are kept. Example: 0.4 stays 0.4 and sets hasShadowLambda,
        // while 100 becomes 0 and leaves the flag false.
        if (shadowLambda <= 1.0f) this.hasShadowLambda = true; else shadowLambda = 0;

        // shadow intensity
        shadowIntensity = getFloat("ShadowIntensity", false, 100.0f);
        // Same rule as ShadowLambda: any value above 1, including 100, becomes 0 and leaves
        // hasShadowIntensity false.
        if (shadowIntensity <= 1.0f) this.hasShadowIntensity = true; else shadowIntensity = 0;

        // check sound
        if (ambientSoundPath.endsWith(".ogg") || ambientSoundPath.endsWith(".wav")) {
            // Only names ending in .ogg or .wav (case-sensitive) are kept and resolved against
            // basePath; any other name, an empty one included, turns the path into null.
            ambientSoundPath = basePath + ambientSoundPath;
        } else {
            ambientSoundPath = null;
        }

        // calculate start position
        float[] sParm = getFloats("StartPosition", ",", true);
        // StartPosition must hold three numbers, read as x, y and z.
        startPosition = new Point3f(sParm[0], sParm[1], sParm[2]);
        // Only x and z count. Example: (3, 10, 4) gives 5, so startDirection becomes (0.6, 0.8)
        // and perpDirection (-0.8, 0.6).
        startDistance = (float)Math.sqrt(sParm[0] * sParm[0] + sParm[2] * sParm[2]);
        // A start with x = z = 0 has no horizontal direction, so a distance of 5 and axis-aligned
        // unit vectors are used instead.
        if (startDistance <= 0) {

            // invalid values, set default
            startDistance = 5;
            perpDirection[0] = 1;
            perpDirection[1] = 0;
            startDirection[0] = 0;
            startDirection[1] = 1;
        } else {

            // norm vector
            startDirection[0] = sParm[0] / startDistance;
            startDirection[1] = sParm[2] / startDistance;
            perpDirection[0] = -sParm[2] / startDistance;
            perpDirection[1] = sParm[0] / startDistance;
        }

        // read in height of ground
        groundHeight = getFloat("HeightOfGround", true, 0.0f);

        // read in height of eyes
        eyesHeight = getFloat("HeightOfEyes", false, groundHeight + 1.7f);

        // read
        variablePilotPosition = getBoolean("VariablePilotPosition", false);
        // Values at or below 0.1, zero and negatives included, are raised to 0.1; the air radius
        // gets the same clamp two lines down.
        maxPilotRadiusGround = getFloat("MaxPilotRadiusGround", false, Float.MAX_VALUE);
        if (maxPilotRadiusGround <= 0.1f) maxPilotRadiusGround = 0.1f;
        maxPilotRadiusAir = getFloat("MaxPilotRadiusAir", false, Float.MAX_VALUE);
        if (maxPilotRadiusAir <= 0.1f) maxPilotRadiusAir = 0.1f;

        // read topography
        this.topographyDebug = false;
        // Object file paths are only collected here; loadObjectFiles opens them once the terrain
        // has been parsed.
        List objectFileList = root.getChildren("ObjectFile");
        if (objectFileList != null) {
            for (int i = 0; i < objectFileList.size(); i++) {
                this.objectFiles.add(basePath + ((Element)objectFileList.get(i)).getValue().trim());
            }
        }
        List list = root.getChildren("TopographyFile");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                this.topographyFiles.add(basePath + ((Element)list.get(i)).getValue().trim());
                // topographyDebug becomes true if any TopographyFile has Debug set to 1 or true
                // (any case, spaces trimmed); a later entry without the attribute never clears it.
                Attribute debug = ((Element)list.get(i)).getAttribute("Debug");
                if (debug != null) {
                    String value = debug.getValue();
                    if (value != null && (value.trim().compareToIgnoreCase("1") == 0 || value.trim().compareToIgnoreCase("true") == 0)) {
                        this.topographyDebug = true;
                    }
                }
            }
        }
        // A missing Terrain element gives null here, which parseTerrain turns into a null terrain.
        Element terrainElement = root.getChild("Terrain");
        parseTerrain(terrainElement);

        // load objects
        loadObjectFiles();
    }

    /**
     * Turns each Object element into a SceneObject and appends it to objects. Each optional
     * attribute is read in its own try block, so a malformed value leaves only that field at its
     * default (1 for factors, false for flags). Attribute flags accept true, yes or 1 in any case.
     * The first Object without a Path stops the loop, so Objects after it are ignored.
     */
    private void parseObjects(List list) {

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Element object = (Element)iterator.next();
            Element path = object.getChild("Path");

            // an object without path ends the list
            if (path == null) break;
            net.ZaldeVel.terrain.SceneObject sObject = new net.ZaldeVel.terrain.SceneObject();
            sObject.frictionFactor = 1;
            sObject.crashSensitivityFactor = 1;
            sObject.makeCrashObject = false;
            sObject.groundType = false;
            sObject.relativeTranslation = false;
            try {
                Attribute ftAtt;
                if ((ftAtt = object.getAttribute("MakeCrashObject")) != null) {
                    String value = ftAtt.getValue().trim();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1")) sObject.makeCrashObject = true;
                }
            } catch(Exception e) {}
            try {
                Attribute ftAtt;
                if ((ftAtt = object.getAttribute("FrictionFactor")) != null) {
                    String value = ftAtt.getValue().trim();
                    sObject.frictionFactor = Float.parseFloat(value);
                }
            } catch(Exception e) {}
            try {
                Attribute ftAtt;
                if ((ftAtt = object.getAttribute("GroundType")) != null) {
                    String value = ftAtt.getValue().trim();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1")) sObject.groundType = true;
                }
            } catch(Exception e) {}
            try {
                Attribute ftAtt;
                if ((ftAtt = object.getAttribute("CrashSensitivityFactor")) != null) {
                    String value = ftAtt.getValue().trim();
                    sObject.crashSensitivityFactor = Float.parseFloat(value);
                }
            } catch(Exception e) {}
            sObject.ceilingType = false;
            try {
                Attribute ftAtt;
                if ((ftAtt = object.getAttribute("CeilingType")) != null) {
                    String value = ftAtt.getValue().trim();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1")) sObject.ceilingType = true;
                }
            } catch(Exception e) {}
            // The path is stored as written, without the basePath prefix given to object and
            // topography files.
            sObject.path = path.getValue().trim();
            // A missing Rotation element leaves tmpPara null; the Billboard lookup then throws
            // inside the try so billboard stays false, and parseFloatValue returns 0.
            Element tmpPara = object.getChild("Rotation");
            sObject.billboard = false;
            try {
                Attribute ftAtt;
                if ((ftAtt = tmpPara.getAttribute("Billboard")) != null) {
                    String value = ftAtt.getValue().trim();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1")) sObject.billboard = true;
                }
            } catch(Exception e) {}
            sObject.rotation = parseFloatValue(tmpPara, 0.0f);
            // Scale falls back to 1 when absent or not a number.
            sObject.scale = parseFloatValue(object.getChild("Scale"), 1.0f);
            Element translation = object.getChild("Translation");
            // Translation needs three comma-separated numbers; if absent or unparsable the object
            // sits at (0, 0, 0) and any Relative attribute is ignored.
            Point3f trans = translation == null?null:parsePoint(translation.getValue());
            if (trans == null) {
                sObject.x = 0;
                sObject.y = 0;
                sObject.z = 0;
            } else {
                sObject.x = trans.getX();
                sObject.y = trans.getY();
                sObject.z = trans.getZ();
                try {
                    Attribute ftAtt;
                    if ((ftAtt = translation.getAttribute("Relative")) != null) {
                        String value = ftAtt.getValue().trim();
                        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1")) sObject.relativeTranslation = true;
                    }
                } catch(Exception e) {}
            }
            // Shadow flags come from child elements, not attributes, and accept only true or 1
            // (any case), not yes; either ShadowOnGround or ShadowCaster alone makes the object a
            // shadow caster.
            sObject.shadowCaster = false;
            Element tmp;
            String value;
            if ((tmp = object.getChild("ShadowOnGround")) != null) {
                value = tmp.getValue().trim();
                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) sObject.shadowCaster = true;
            }
            if ((tmp = object.getChild("ShadowCaster")) != null) {
                value = tmp.getValue().trim();
                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) sObject.shadowCaster = true;
            }
            sObject.shadowReceiver = false;
            if ((tmp = object.getChild("ShadowReceiver")) != null) {
                value = tmp.getValue().trim();
                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) sObject.shadowReceiver = true;
            }
            sObject.autoTexturePaths = null;
            sObject.autoTextureSeconds = 0;
            sObject.autoTextureShapeName = null;
            Element szenTmp = object.getChild("AutoTextureShapeName");
            if (szenTmp != null) sObject.autoTextureShapeName = szenTmp.getValue().trim();
            List bbTexturePaths = object.getChildren("AutoTexturePath");
            int bbTexturePathsNumber = bbTexturePaths.size();
            if (bbTexturePathsNumber > 0) {
                sObject.autoTexturePaths = new String[bbTexturePathsNumber];
                for (int i = 0; i < bbTexturePathsNumber; i++) sObject.autoTexturePaths[i] = ((Element)bbTexturePaths.get(i)).getValue().trim();
            }
            szenTmp = object.getChild("AutoTextureSeconds");
            // Seconds are parsed as a float and truncated, e.g. "2.7" gives 2 and "0.5" gives 0,
            // which disables auto texturing below.
            if (szenTmp != null) try {sObject.autoTextureSeconds = (int)Float.parseFloat(szenTmp.getValue().trim());} catch (Exception e) {}
            // Auto texturing needs all three parts: a nonzero interval, at least one
            // AutoTexturePath and a shape name. If any is missing all three are cleared, so an
            // object carries either a complete setup or none.
            if (sObject.autoTextureSeconds == 0 || sObject.autoTexturePaths == null || sObject.autoTextureShapeName == null) {
                sObject.autoTexturePaths = null;
                sObject.autoTextureSeconds = 0;
                sObject.autoTextureShapeName = null;
            }

            this.objects.add(sObject);
        }
    }

    /**
     * A file that cannot be opened or parsed is reported on standard output and skipped, and the
     * loop goes on with the next one.
     */
    private void loadObjectFiles() {

        // init
        this.objects = new Vector();

        // XML tools
        SAXBuilder builder = new SAXBuilder();
        builder.setIgnoringElementContentWhitespace(true);
        // External general and parameter entities are switched off, so the parser does not pull
        // entity content from outside the object file.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        // run over objects
        Document doc = null;
        Element root = null;
        FileReader reader = null;
        String fileName = "";
        for (int i = 0; i < objectFiles.size(); i++) {

            // parse list
            try {
                fileName = (String)objectFiles.get(i);
                File file = new File(fileName);
                reader = new FileReader(file);
                doc = builder.build(reader);
                root = doc.getRootElement();
            
                // lets read the objects
                List list = root.getChildren("Object");
                parseObjects(list);
                reader.close();

            } catch (Exception e) {

                // the failed file is released too
                try {
                    // The reader is closed on failure too, so a bad file does not keep its handle
                    // open.
                    if (reader != null)
                        reader.close();
                } catch (Exception ce) {
                }

                // feedback
                System.out.println("Problems reading Object file " + fileName);

                // try next one              
            }
        }

        // load objects of the scene file itself
        List objectList = this.root.getChildren("Object");
        // this.root is the scene file's own root from SettingsReader, not the local root of the
        // last object file; its Objects are appended after all object-file objects.
        parseObjects(objectList);
    }
    
    
    // get start point
    public final Point3f getStartPoint(short startPosition) {

        // take default one
        if (startPosition == -1) return this.startPosition;

        // get specific
        float[] sParm = getFloats("StartPosition" + startPosition, ",", false);

        // check
        if (sParm.length != 3) return getRingPoint(startPosition);
        // Entries without exactly three numbers already fell back above; here a point whose
        // squared length is at most 1, i.e. within one unit of the origin, also falls back to a
        // ring point, e.g. "0.5,0,0.5" sums to 0.5.
        float norm = 0;
        for (int i = 0; i < sParm.length; i++) norm += sParm[i] * sParm[i];
        if (norm <= 1.0f) return getRingPoint(startPosition);
        return new Point3f(sParm[0], sParm[1], sParm[2]);
    }
    
    // light dir
    public final Vector3f getLightDir() {
        return this.lightDir;
    }
    
    // light factor
    public final float getLightFactor() {
        return this.lightFactor;
    }

    // ground height
    public final float getGroundHeight() {
        return this.groundHeight;
    }

    // eyes height
    public final float getEyesHeight() {
        return this.eyesHeight;
    }

    // is variable position?
    public final boolean isVariablePilotPosition() {
        return this.variablePilotPosition;
    }

    // max pilot radius in the air
    public final float getMaxPilotRadiusAir() {
        return this.maxPilotRadiusAir;
    }

    // max pilot radius on the ground
    public final float getMaxPilotRadiusGround() {
        return this.maxPilotRadiusGround;
    }
    
    // get a point on a ring around the start position
    private Point3f getRingPoint(short startPosition) {

        // parse
        float radius;
        // Starts 0 to 4 lie on the first ring at startDistance with angle index 2n, giving 0, 2,
        // 4, 6, 8. Later starts fill rings of nine: 5 to 13 lie on ring 2 (radius 2 ×
        // startDistance) with indices 0 to 8, 14 to 22 on ring 3, and so on. Example: 14 gives
        // ringN = 9 / 9 + 2 = 3 and pos = 0.
        int alpha;
        if (startPosition <= 4) {
            alpha = startPosition << 1;
            radius = startDistance;
        } else {
            int ringN = (startPosition-5) / 9 + 2;
            int pos = (startPosition-5) % 9;
            radius = ringN * startDistance;
            alpha = pos;
        }

        // calculate position
        float dx = radius * FastMath.cos(0.3926991f * alpha);
        // Each index step turns by 0.3926991 rad, so index 8 reaches about 3.1416 rad. dx runs
        // along perpDirection and dz along startDirection. Example: index 4 gives about 1.5708
        // rad, so dx ≈ 0 and dz ≈ radius, a point straight beyond the default start.
        float dz = radius * FastMath.sin(0.3926991f * alpha);
        float x = this.startPosition.getX() + (dx*perpDirection[0] + dz*startDirection[0]);
        // The returned height is always 0, not the y of the default start.
        float z = this.startPosition.getZ() + (dx*perpDirection[1] + dz*startDirection[1]);

        // vector it
        return new Point3f(x,0,z);
    }
    
    
    /**
     * Returns the stored vector itself, so changes by a caller affect this object.
     */
    public final Vector getTopographyFiles() {return this.topographyFiles;}
    public final Terrain getTerrain() {return this.terrain;}

    // get sound
    public final String getAmbientSoundPath() {return this.ambientSoundPath;}
    
    // debug?
    public final boolean isTopographyDebug() {return this.topographyDebug;}
    
    // getter
    public final Vector getObjects() {return this.objects;}

    // parses floats separated by comma
    private static Point3f parsePoint(String text) {
        // Takes the first three comma-separated tokens, trimmed; extra tokens are ignored, and
        // fewer than three or a non-number prints a message and yields null. Example: "1, 2.5,3"
        // gives (1, 2.5, 3).
        StringTokenizer st = new StringTokenizer(text, ",");
        Point3f res = new Point3f();
        try {
            for (int i = 0; i < 3; i++) res.setValue(i, Float.parseFloat(st.nextToken().trim()));
        } catch (Exception e) {
            System.out.println("Problems while parsing floats: " + text);
            return null;
        }
        return res;
    }

    // parse value
    private static float parseFloatValue(Element element, float standardValue) {
        // A null element and a non-numeric text both land in the catch and return standardValue.
        float res = 0.0f;
        try {
            res = Float.parseFloat(element.getValue().trim());
        } catch (Exception e) {
            res = standardValue;
        }
        return res;
    }    
    
    public final boolean isUseStandardGroundHeight() {
        return this.useStandardGroundHeight;
    }

    public final float getFrictionFactorGround() {
        return this.frictionFactorGround;
    }

    public final float getCrashSensitivityGround() {
        return this.crashSensitivityGround;
    }

    public final boolean isShadowOnGround() {
        return this.shadowOnGround;
    }

    public final boolean hasShadowLambda() {
        return hasShadowLambda;
    }

    public final boolean hasShadowIntensity() {
        return hasShadowIntensity;
    }

    public final float getShadowIntensity() {
        return shadowIntensity;
    }

    public final float getShadowLambda() {
        return shadowLambda;
    }

    /**
     * Width, MinHeight, MaxHeight and HeightMap are mandatory: if any is absent or unparsable a
     * message is printed and terrain is reset to null, discarding fields already set. XCenter and
     * ZCenter are optional and keep 0 on bad input.
     */
    private void parseTerrain(Element terrainElement) {

        // not available?
        if (terrainElement == null) {
            this.terrain = null;
            return;
        }
        this.terrain = new Terrain();
        // The terrain receives basePath itself, so the height map, texture and object entries are
        // stored here without a prefix.
        this.terrain.basePath = this.basePath;

        // object attributes
        this.terrain.makeCrashObject = false;
        Attribute attribute;
        if ((attribute = terrainElement.getAttribute("MakeCrashObject")) != null) {
            String value = attribute.getValue().trim();
            // Unlike the SceneObject flags, MakeCrashObject here accepts 1 or true, and true only
            // in lower case; yes is not accepted.
            if (value.equalsIgnoreCase("1") || value.equals("true")) this.terrain.makeCrashObject = true;
        }
        this.terrain.frictionFactor = 1;
        try {
            if ((attribute = terrainElement.getAttribute("FrictionFactor")) != null) {
                String value = attribute.getValue().trim();
                this.terrain.frictionFactor = Float.parseFloat(value);
            }
        } catch(Exception e) {}
        this.terrain.crashSensitivityFactor = 1;
        try {
            if ((attribute = terrainElement.getAttribute("CrashSensitivityFactor")) != null) {
                String value = attribute.getValue().trim();
                this.terrain.crashSensitivityFactor = Float.parseFloat(value);
            }
        } catch(Exception e) {}
        this.terrain.shadowReceiver = false;
        Element tmp;
        String value;
        if ((tmp = terrainElement.getChild("ShadowReceiver")) != null) {
            value = tmp.getValue().trim();
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) this.terrain.shadowReceiver = true;
        }
        
        // get width
        Element width;
        if ((width = terrainElement.getChild("Width")) == null) {
            System.out.println("No width found for terrain");
            this.terrain = null;
            return;
        }
        try {
            String widthText = width.getValue().trim();
            this.terrain.width = Float.parseFloat(widthText);
        } catch(Exception e) {
            System.out.println("Problems reading width " + width.getValue());
            this.terrain = null;
            return;
        }

        // xCenter
        this.terrain.xCenter = 0;
        Element xCenter;
        if ((xCenter = terrainElement.getChild("XCenter")) != null) {
            try {
                String xCenterText = xCenter.getValue().trim();
                this.terrain.xCenter = Float.parseFloat(xCenterText);
            } catch(Exception e) {
                System.out.println("Problems reading XCenter " + xCenter.getValue());
            }
        }

        // zCenter
        this.terrain.zCenter = 0;
        Element zCenter;
        if ((zCenter = terrainElement.getChild("ZCenter")) != null) {
            try {
                String zCenterText = zCenter.getValue().trim();
                this.terrain.zCenter = Float.parseFloat(zCenterText);
            } catch(Exception e) {
                System.out.println("Problems reading ZCenter " + zCenter.getValue());
            }
        }
        
        // min height
        Element minHeight;
        if ((minHeight = terrainElement.getChild("MinHeight")) == null) {
            System.out.println("No MinHeight found for terrain");
            this.terrain = null;
            return;
        }
        try {
            String minHeightText = minHeight.getValue().trim();
            this.terrain.minHeight = Float.parseFloat(minHeightText);
        } catch(Exception e) {
            System.out.println("Problems reading MinHeight " + minHeight.getValue());
            this.terrain = null;
            return;
        }

        // max height
        Element maxHeight;
        if ((maxHeight = terrainElement.getChild("MaxHeight")) == null) {
            System.out.println("No MaxHeight found for terrain");
            this.terrain = null;
            return;
        }
        try {
            String maxHeightText = maxHeight.getValue().trim();
            this.terrain.maxHeight = Float.parseFloat(maxHeightText);
        } catch(Exception e) {
            System.out.println("Problems reading MaxHeight " + maxHeight.getValue());
            this.terrain = null;
            return;
        }

        // height map
        Element heightMap;
        if ((heightMap = terrainElement.getChild("HeightMap")) == null) {
            System.out.println("No HeightMap found for terrain");
            this.terrain = null;
            return;
        }
        // The height map text is kept untrimmed, unlike the numeric fields.
        this.terrain.heightMap = heightMap.getValue();

        // textures
        this.terrain.textures = new String[3];
        // Three texture slots are matched by the element names in Terrain.textureElements; absent
        // ones stay null.
        for (int i = 0; i < 3; i++) {
            this.terrain.textures[i] = null;
            Element texElement;
            if ((texElement = terrainElement.getChild(Terrain.textureElements[i])) != null) {
                this.terrain.textures[i] = texElement.getValue();
            }
        }

        // objects with their numbers
        this.terrain.objects = new String[12];
        this.terrain.objectNumbers = new float[12];
        // Twelve object slots, matched by Terrain.objectElements. A present slot gets count 1
        // unless its Number attribute parses, and a bad Number prints a message and keeps 1;
        // absent slots keep null and count 0.
        for (int i = 0; i < 12; i++) {
            this.terrain.objects[i] = null;
            Element objElement;
            if ((objElement = terrainElement.getChild(Terrain.objectElements[i])) != null) {
                this.terrain.objects[i] = objElement.getValue();
                this.terrain.objectNumbers[i] = 1;
                Attribute sub;
                if ((sub = objElement.getAttribute("Number")) != null) {
                    try {this.terrain.objectNumbers[i] = Float.parseFloat(sub.getValue().trim());}
                    catch (Exception e) {System.out.println("Problems reading number in " + Terrain.objectElements[i]);}
                }
            }
        }

        // object paths
        this.terrain.objectPaths = new String[12];
        // Object path slots use the same twelve-entry layout through Terrain.objectPathElements
        // and are filled whether or not the matching object slot was present.
        for (int i = 0; i < 12; i++) {
            this.terrain.objectPaths[i] = null;
            Element objElement;
            if ((objElement = terrainElement.getChild(Terrain.objectPathElements[i])) != null) {
                this.terrain.objectPaths[i] = objElement.getValue();
            }
        }        
    }
}
