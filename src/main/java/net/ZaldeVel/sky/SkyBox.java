/*
 * Holds a cube sky for one scene. loadSky reads six face images from the data folder, picking a
 * size folder, and puts one textured quad per face under a child node in the sky bucket.
 * addTriangle cuts scene triangles along the edges and corners of a cube spanning -1 to 1 and
 * stores the pieces as SkyTriangle records. buildTopoGeometry later groups those records into
 * meshes drawn with the same face materials, so loadSky must run first. setIntensity scales every
 * light and every existing material from one percentage. A below-horizon view direction, an
 * origin, occluders and an owning scene model are also kept for callers.
 */
package net.ZaldeVel.sky;

import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.asset.plugins.FileLocator;
import com.jme3.asset.plugins.UrlLocator;
import com.jme3.light.Light;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.renderer.queue.RenderQueue.Bucket;
import com.jme3.renderer.queue.RenderQueue.ShadowMode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.jme3.scene.VertexBuffer.Type;
import com.jme3.shader.VarType;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture.MagFilter;
import com.jme3.texture.Texture.MinFilter;
import com.jme3.texture.Texture.WrapMode;

import java.io.File;
import java.util.Vector;

import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.objects.Occluder;
import net.ZaldeVel.scene.objects.SceneModel;
import net.ZaldeVel.terrain.SkyFace;
import net.ZaldeVel.terrain.SkySide;
import net.ZaldeVel.terrain.SkyTriangle;
import net.ZaldeVel.terrain.TriangleClipper;
import net.ZaldeVel.ui2.SplashWindow;
import net.ZaldeVel.util.MathUtils;
import net.ZaldeVel.util.MemoryMonitor;

import org.openmali.FastMath;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;

/**
 * Only skyNode is attached as a child. topoNode is filled here but handed out through getTopoNode,
 * so the caller decides where it goes.
 */
public final class SkyBox extends Node {
   /**
    * setIntensity walks this array without a null check, so setLights must run before any
    * intensity change.
    */
   private Light[] lights;
   /**
    * Multiplier applied only to material Brightness in setIntensity. Light colours use the
    * intensity alone.
    */
   private float brightness;
   private String path;
   private String prefix;
   private Vector3f direction;
   private Point3f origin;
   private String label = "";
   /**
    * The six face textures, one per axis sign. They are null until loadSky assigns them, and null
    * again after disposeTextures.
    */
   private Texture texPlusX = null;
   private Texture texMinusX;
   private Texture texPlusZ;
   private Texture texMinusZ;
   private Texture texPlusY;
   private Texture texMinusY;
   /**
    * Sky-quad materials, one per face. A face stays null when its image did not load, and
    * setIntensity and buildTopoGeometry both test for that.
    */
   private Material matPlusX;
   private Material matMinusX;
   private Material matPlusZ;
   private Material matMinusZ;
   private Material matPlusY;
   private Material matMinusY;
   /**
    * Alpha-blended copies used for transparent topo faces. buildTopoGeometry creates them lazily,
    * and loadSky resets them to null.
    */
   private Material matPlusXTopo;
   private Material matMinusXTopo;
   private Material matPlusZTopo;
   private Material matMinusZTopo;
   private Material matPlusYTopo;
   private Material matMinusYTopo;
   /**
    * Created on first use by getOverlayMaterial and then reused for every invisible-face mesh.
    */
   private Material overlayMaterial;
   private Node topoNode;
   private Node skyNode;
   private SceneModel owner;
   private Vector occluders;
   /**
    * SkyTriangle records in the order added. buildTopoGeometry selects them by their position in
    * this list, so entries must not be reordered between collecting and building.
    */
   private Vector faces;
   /**
    * Holds the MainApplication.skyResolution index (0, 1 or 2) that loadSky used, not a pixel
    * count; it is -1 before the first load.
    */
   private int textureSize;
   // Points on the twelve cube edges and the matching edge directions
   private static float[] edgeMidpoints = {0.0F, -1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F, -1.0F, 1.0F, -1.0F, 0.0F,
         -1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, -1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F,
         -1.0F, 0.0F, 1.0F, 1.0F, 0.0F};
   /**
    * Parallel to edgeMidpoints, one triple per edge. The first four edges run along X, the next
    * four along Y and the last four along Z, each through the point with the same index.
    */
   private static float[] edgeDirections = {1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F,
         0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
         1.0F, 0.0F, 0.0F, 1.0F};
   /**
    * Percentage clamped to 0..120 by setIntensity.
    */
   private int intensity;

   /**
    * Starts with no textures or materials, intensity 100, brightness 1 and empty occluder and face
    * lists.
    */
   public SkyBox(String path, String prefix) {
      // texPlusX is already null from its initializer, so these copies set all six textures to
      // null.
      this.texMinusX = this.texPlusX;
      this.texPlusZ = this.texPlusX;
      this.texMinusZ = this.texPlusX;
      this.texPlusY = this.texPlusX;
      this.texMinusY = this.texPlusX;
      this.matPlusX = null;
      this.matMinusX = null;
      this.matPlusZ = null;
      this.matMinusZ = null;
      this.matPlusY = null;
      this.matMinusY = null;
      this.matPlusXTopo = null;
      this.matMinusXTopo = null;
      this.matPlusZTopo = null;
      this.matMinusZTopo = null;
      this.matPlusYTopo = null;
      this.matMinusYTopo = null;
      this.overlayMaterial = null;
      this.topoNode = null;
      this.skyNode = null;
      this.textureSize = -1;
      this.path = path;
      this.prefix = prefix;
      this.owner = null;
      this.occluders = new Vector();
      this.faces = new Vector();
      this.intensity = 100;
      this.brightness = 1.0F;
      // The box itself is never culled. The sky child node set up in loadSky uses dynamic culling
      // instead.
      this.setCullHint(CullHint.Never);
   }

   public final Light[] getLights() {
      return this.lights;
   }

   /**
    * Stores the array and multiplier only. Nothing changes on screen until setIntensity or
    * adjustIntensity runs.
    */
   public final void setLights(Light[] lights, float brightness) {
      this.lights = lights;
      this.brightness = brightness;
   }

   public final String getPath() {
      return this.path;
   }

   /**
    * This overrides the scene-graph setName, so the spatial's own name is left unchanged. The
    * value goes only to label, which getLabel returns.
    */
   public final void setName(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }

   public final String getPrefix() {
      return this.prefix;
   }

   public final Airport toAirport() {
      return new Airport(this.path, this.prefix);
   }

   public final Vector3f getDirection() {
      return this.direction;
   }

   /**
    * The sum is clamped by setIntensity. For example, 115 plus 10 gives 120, and 50 minus 200
    * gives 0.
    */
   public final void adjustIntensity(int delta) {
      this.setIntensity(this.intensity + delta);
   }

   /**
    * Clamps to 0..120, then pushes the value out. With intensity 80 and brightness 0.5, each light
    * becomes grey (0.8, 0.8, 0.8, 1) and each material gets Brightness 0.4.
    */
   public final void setIntensity(int value) {
      if (value > 120) {
         value = 120;
      }

      if (value < 0) {
         value = 0;
      }

      this.intensity = value;

      // Every light gets the same grey from intensity alone; brightness is not applied here.
      for(int i = 0; i < this.lights.length; ++i) {
         this.lights[i].setColor(new ColorRGBA(0.01F * this.intensity, 0.01F * this.intensity, 0.01F * this.intensity, 1.0F));
      }

      // Each non-null material, sky and topo alike, gets the same Brightness. This overwrites the
      // 1.0 and 0.5 set when the materials were made.
      if (this.matMinusX != null) {
         this.matMinusX.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matMinusXTopo != null) {
         this.matMinusXTopo.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matMinusY != null) {
         this.matMinusY.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matMinusYTopo != null) {
         this.matMinusYTopo.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matMinusZ != null) {
         this.matMinusZ.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matMinusZTopo != null) {
         this.matMinusZTopo.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matPlusX != null) {
         this.matPlusX.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matPlusXTopo != null) {
         this.matPlusXTopo.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matPlusY != null) {
         this.matPlusY.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matPlusYTopo != null) {
         this.matPlusYTopo.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matPlusZ != null) {
         this.matPlusZ.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

      if (this.matPlusZTopo != null) {
         this.matPlusZTopo.setParam("Brightness", VarType.Float, 0.01F * this.intensity * this.brightness);
      }

   }

   public final int getIntensity() {
      return this.intensity;
   }

   /**
    * Keeps the caller's vector itself. rotateDirection changes it in place, so any holder of the
    * same object sees the new direction.
    */
   public final void setDirection(Vector3f direction) {
      this.direction = direction;
   }

   public final Point3f getOrigin() {
      return this.origin;
   }

   /**
    * Unlike setDirection, the origin is copied, so later changes to the argument do not reach it.
    */
   public final void setOrigin(Point3f origin) {
      this.origin = new Point3f(origin);
   }

   /**
    * Converts direction to pitch (angle from the XZ plane) and yaw (atan2 of x over z), adds the
    * deltas and rebuilds a unit vector. From (0,-1,0), pitch is -pi/2 and yaw 0. A pitch delta of
    * 0.5 gives pitch about -1.071 and a result of about (0, -0.878, 0.479). direction must be set
    * first.
    */
   public final void rotateDirection(float pitchDelta, float yawDelta) {
      float x = this.direction.getX();
      float y = this.direction.getY();
      float z = this.direction.getZ();
      float pitch = FastMath.atan2(y, FastMath.sqrt(x * x + z * z));
      float yaw = FastMath.atan2(x, z);
      pitch += pitchDelta;
      yaw += yawDelta;
      // Pitch is held between straight down and -0.1 radians, so the direction always points below
      // the horizon. A pitch of -0.05 becomes -0.1.
      if (pitch < -1.5707964F) {
         pitch = -1.5707964F;
      }

      if (pitch >= -0.1F) {
         pitch = -0.1F;
      }

      float newY = FastMath.sin(pitch);
      float newZ = FastMath.cos(yaw) * FastMath.cos(pitch);
      float newX = FastMath.sin(yaw) * FastMath.cos(pitch);
      this.direction.setX(newX);
      this.direction.setY(newY);
      this.direction.setZ(newZ);
   }

   /**
    * Creates topoNode on first use, so topo pieces can be added before or after buildTopoGeometry.
    */
   public final void addTopo(Spatial spatial) {
      if (this.topoNode == null) {
         this.topoNode = new Node();
      }

      this.topoNode.attachChild(spatial);
   }

   public final Spatial getTopoNode() {
      return this.topoNode;
   }

   public final void setOwner(SceneModel owner) {
      this.owner = owner;
   }

   /**
    * Returns null while no owner has been set.
    */
   public final Node getOwnerNode() {
      return this.owner == null ? null : this.owner.getNode();
   }

   public final void addOccluder(Occluder occluder) {
      this.occluders.add(occluder);
   }

   /**
    * Returns the live list, so changes by the caller are seen here.
    */
   public final Vector getOccluders() {
      return this.occluders;
   }

   /**
    * Loads the six face images named by file and rebuilds the sky quads. It returns false when
    * memory runs out, or when a type starting with "SkyBox" gets four or fewer of the first five
    * images. Otherwise it returns true, even if some faces are missing.
    */
   public final boolean loadSky(String file, String type, float height, SplashWindow splash, int progress) {
      // dir keeps everything up to and including the last slash, under the data path; baseName is
      // the rest. For "skies/day/clear", dir ends in "skies/day/" and baseName is "clear".
      String dir = Paths.getDataPath() + file.substring(0, file.lastIndexOf("/") + 1);
      String baseName = file.substring(file.lastIndexOf("/") + 1);
      this.textureSize = MainApplication.skyResolution;
      // The sky node is made only on the first call, so height takes effect only then.
      // setSkyPosition moves it afterwards.
      if (this.skyNode == null) {
         this.skyNode = new Node();
         this.skyNode.setLocalTranslation(0.0F, height, 0.0F);
         this.skyNode.setQueueBucket(Bucket.Sky);
         this.skyNode.setCullHint(CullHint.Dynamic);
         this.attachChild(this.skyNode);
      }

      // Old face images are released before the new ones load, which keeps only one set of
      // textures in memory.
      this.disposeTextures();
      // The topo materials hold the released textures, so buildTopoGeometry makes them anew.
      this.matPlusXTopo = null;
      this.matMinusXTopo = null;
      this.matPlusZTopo = null;
      this.matMinusZTopo = null;
      this.matPlusYTopo = null;
      this.matMinusYTopo = null;
      // Removes the previous face quads. The base materials are replaced below, or set to null for
      // faces that fail.
      this.skyNode.detachAllChildren();
      AssetManager manager = Paths.getAssetManager();
      // Index 0, 1 and 2 line up with the values of MainApplication.skyResolution used below.
      String[] sizeDirs = {dir + "/1024", dir + "/2048", dir + "/4096"};
      boolean[] present = new boolean[3];

      for(int i = 0; i < 3; ++i) {
         present[i] = new File(sizeDirs[i]).exists();
      }

      // Prefer the configured size or the nearest smaller one, else any larger one
      int chosen = -1;

      // With skyResolution 2 and only the 1024 folder present, the loop tries 2, then 1, then
      // picks 0. With skyResolution 0 and only 2048 and 4096 present, this loop finds nothing and
      // the next one picks 1.
      for(int i = MainApplication.skyResolution; i >= 0; --i) {
         if (present[i]) {
            chosen = i;
            break;
         }
      }

      if (chosen == -1) {
         for(int i = MainApplication.skyResolution + 1; i < 3; ++i) {
            if (present[i]) {
               chosen = i;
               break;
            }
         }
      }

      String locatorPath;
      if (chosen >= 0) {
         locatorPath = sizeDirs[chosen];
      } else {
         // With no size folder present, images are looked up in dir itself.
         locatorPath = dir;
      }

      manager.registerLocator(locatorPath, FileLocator.class);
      // The order left, right, front, back, top, bottom fixes the textures index used for the axis
      // mapping further down.
      String[] names = {baseName + "_left", baseName + "_right", baseName + "_front", baseName + "_back", baseName + "_top", baseName + "_bottom"};
      Texture[] textures = new Texture[6];

      // The locator swap happens at i = 4 and stays in place for i = 5, so top and bottom both
      // come from the smaller folder. chosen never changes, so at most one of the two swaps runs.
      for(int i = 0; i < 6; ++i) {
         // Top and bottom are loaded one size smaller when that size exists
         if (i == 4 && chosen == 2 && present[1]) {
            manager.unregisterLocator(locatorPath, FileLocator.class);
            locatorPath = sizeDirs[1];
            manager.registerLocator(locatorPath, FileLocator.class);
         }

         if (i == 4 && chosen == 1 && present[0]) {
            manager.unregisterLocator(locatorPath, FileLocator.class);
            locatorPath = sizeDirs[0];
            manager.registerLocator(locatorPath, FileLocator.class);
         }

         try {
            // Starting from null lets the JPG attempt below detect a failed PNG load.
            textures[i] = null;
            textures[i] = manager.loadTexture(names[i] + ".png");
            ((DesktopAssetManager)manager).clearCache();
            MainApplication.collectGarbage();
         } catch (OutOfMemoryError e) {
            MemoryMonitor.getInstance().setOutOfMemory(true);
            return false;
         } catch (Exception e) {
            // missing PNG, fall back to JPG below
         }

         if (textures[i] == null) {
            try {
               textures[i] = manager.loadTexture(names[i] + ".jpg");
               ((DesktopAssetManager)manager).clearCache();
               MainApplication.collectGarbage();
            } catch (OutOfMemoryError e) {
               MemoryMonitor.getInstance().setOutOfMemory(true);
               return false;
            } catch (Exception e) {
            }
         }

         // Each face advances the splash by progress/6 with integer division. A progress of 20
         // gives 3 per face and 18 in all.
         if (splash != null) {
            splash.advance(progress / 6);
         }
      }

      // Removes whichever folder is registered last: the chosen one, or the smaller one if top and
      // bottom were switched.
      manager.unregisterLocator(locatorPath, FileLocator.class);
      ((DesktopAssetManager)manager).clearCache();
      int loaded = 0;

      // Only the first five images are filtered and counted; the bottom image keeps its default
      // settings and does not count toward loaded.
      for(int i = 0; i < 5; ++i) {
         if (textures[i] != null) {
            textures[i].setMagFilter(MagFilter.Bilinear);
            textures[i].setMinFilter(MinFilter.BilinearNoMipMaps);
            textures[i].setWrap(WrapMode.EdgeClamp);
            ++loaded;
         }
      }

      // Sky-box types need all five of left, right, front, back and top. The new images are then
      // not assigned and no quads are attached.
      if (type.startsWith("SkyBox") && loaded <= 4) {
         return false;
      }

      // Right maps to +X, left to -X, top to +Y, bottom to -Y, front to +Z and back to -Z.
      this.texPlusX = textures[1];
      this.texMinusX = textures[0];
      this.texPlusY = textures[4];
      this.texMinusY = textures[5];
      this.texPlusZ = textures[2];
      this.texMinusZ = textures[3];
      if (this.texPlusX != null) {
         // Each face is a SkyFace quad of size 100 on its own side of the cube.
         Geometry geometry = new Geometry("SkyPlusX", new SkyFace(100.0F, SkySide.X_PLUS));
         // The URL of the bundled /st0.png resource is registered only while the material
         // definition loads, then removed and the cache cleared. Each face below repeats this
         // pattern.
         manager.registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         this.matPlusX = new Material(manager, "SkyPlusX.j3md");
         manager.unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         ((DesktopAssetManager)manager).clearCache();
         this.matPlusX.setTexture("Texture", this.texPlusX);
         // Starts at full brightness, whatever the current intensity is, until setIntensity next
         // runs.
         this.matPlusX.setFloat("Brightness", 1.0F);
         geometry.setMaterial(this.matPlusX);
         this.skyNode.attachChild(geometry);
      } else {
         // A face with no image gets a null material. setIntensity then skips it, and
         // buildTopoGeometry does not attach opaque pieces for that side.
         this.matPlusX = null;
      }

      if (this.texMinusX != null) {
         Geometry geometry = new Geometry("SkyMinusX", new SkyFace(100.0F, SkySide.X_MINUS));
         manager.registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         this.matMinusX = new Material(manager, "SkyMinusX.j3md");
         manager.unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         ((DesktopAssetManager)manager).clearCache();
         this.matMinusX.setTexture("Texture", this.texMinusX);
         this.matMinusX.setFloat("Brightness", 1.0F);
         geometry.setMaterial(this.matMinusX);
         this.skyNode.attachChild(geometry);
      } else {
         this.matMinusX = null;
      }

      if (this.texPlusZ != null) {
         Geometry geometry = new Geometry("SkyPlusZ", new SkyFace(100.0F, SkySide.Z_PLUS));
         manager.registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         this.matPlusZ = new Material(manager, "SkyPlusZ.j3md");
         manager.unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         ((DesktopAssetManager)manager).clearCache();
         this.matPlusZ.setTexture("Texture", this.texPlusZ);
         this.matPlusZ.setFloat("Brightness", 1.0F);
         geometry.setMaterial(this.matPlusZ);
         this.skyNode.attachChild(geometry);
      } else {
         this.matPlusZ = null;
      }

      if (this.texMinusZ != null) {
         Geometry geometry = new Geometry("SkyMinusZ", new SkyFace(100.0F, SkySide.Z_MINUS));
         manager.registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         this.matMinusZ = new Material(manager, "SkyMinusZ.j3md");
         manager.unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         ((DesktopAssetManager)manager).clearCache();
         this.matMinusZ.setTexture("Texture", this.texMinusZ);
         this.matMinusZ.setFloat("Brightness", 1.0F);
         geometry.setMaterial(this.matMinusZ);
         this.skyNode.attachChild(geometry);
      } else {
         this.matMinusZ = null;
      }

      if (this.texPlusY != null) {
         Geometry geometry = new Geometry("SkyPlusY", new SkyFace(100.0F, SkySide.Y_PLUS));
         manager.registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         this.matPlusY = new Material(manager, "SkyPlusY.j3md");
         manager.unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         ((DesktopAssetManager)manager).clearCache();
         this.matPlusY.setTexture("Texture", this.texPlusY);
         this.matPlusY.setFloat("Brightness", 1.0F);
         geometry.setMaterial(this.matPlusY);
         this.skyNode.attachChild(geometry);
      } else {
         this.matPlusY = null;
      }

      if (this.texMinusY != null) {
         Geometry geometry = new Geometry("SkyPlusY", new SkyFace(100.0F, SkySide.Y_MINUS));
         manager.registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         this.matMinusY = new Material(manager, "SkyMinusY.j3md");
         manager.unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
         this.matMinusY.setTexture("Texture", this.texMinusY);
         this.matMinusY.setFloat("Brightness", 1.0F);
         geometry.setMaterial(this.matMinusY);
         this.skyNode.attachChild(geometry);
      } else {
         this.matMinusY = null;
      }

      return true;
   }

   /**
    * Recursively splits a triangle until no piece crosses a cube edge or corner, then stores each
    * piece through addFace. Split pieces pass the flags on reduced: edge-split pieces keep only
    * the corner test, and crossing-split pieces keep neither.
    */
   public final void addTriangle(Tuple3f p1, Tuple3f p2, Tuple3f p3, float offset, float extent, boolean invisible, boolean receivesShadow, boolean splitAtCorners, boolean splitAtEdges) {
      double area = MathUtils.triangleArea(p1, p2, p3);
      // Triangles with area below 0.01 are dropped, including degenerate ones with repeated
      // points.
      if (!(area < 0.01D)) {
         TriangleClipper clipper = new TriangleClipper();
         Tuple3f edgePoint = Tuple3f.fromPool();
         Tuple3f edgeDirection = Tuple3f.fromPool();
         int i;
         // Edge pass: the first edge the clipper reports a hit on splits the triangle in two at
         // clipper point 0 (P). A hit on BC gives (p1,p2,P) and (p1,p3,P).
         if (splitAtEdges) {
            for(i = 0; i < 12; ++i) {
               edgePoint.set(edgeMidpoints[i * 3], edgeMidpoints[i * 3 + 1], edgeMidpoints[i * 3 + 2]);
               // Entry i takes its point from edgeMidpoints[3i..3i+2] and its direction from
               // edgeDirections[3i..3i+2]. For i = 0 that is point (0,-1,-1) with direction (1,0,0), the
               // edge running along X at y = -1, z = -1; for i = 4 it is (-1,0,-1) with direction
               // (0,1,0).
               edgeDirection.set(edgeDirections[i * 3], edgeDirections[i * 3 + 1], edgeDirections[i * 3 + 2]);
               // In this pass and the crossing pass, the pooled tuples go back to the pool before
               // recursing, so nested calls draw their own.
               if (clipper.intersectsEdge(p1, p2, p3, edgePoint, edgeDirection, extent)) {
                  Tuple3f.toPool(edgePoint);
                  Tuple3f.toPool(edgeDirection);
                  if (clipper.hitsEdgeBC()) {
                     this.addTriangle(p1, p2, clipper.getPoint(0), offset, extent, invisible, receivesShadow, true, false);
                     this.addTriangle(p1, p3, clipper.getPoint(0), offset, extent, invisible, receivesShadow, true, false);
                     return;
                  }

                  if (clipper.hitsEdgeCA()) {
                     this.addTriangle(p1, p2, clipper.getPoint(0), offset, extent, invisible, receivesShadow, true, false);
                     this.addTriangle(p3, p2, clipper.getPoint(0), offset, extent, invisible, receivesShadow, true, false);
                     return;
                  }

                  if (clipper.hitsEdgeAB()) {
                     this.addTriangle(p3, p2, clipper.getPoint(0), offset, extent, invisible, receivesShadow, true, false);
                     this.addTriangle(p1, p3, clipper.getPoint(0), offset, extent, invisible, receivesShadow, true, false);
                     return;
                  }
               }
            }
         }

         Tuple3f.toPool(edgePoint);
         Tuple3f.toPool(edgeDirection);
         // Corner pass: a triangle holding a cube corner is fanned into three triangles that share
         // clipper point 0 and keep the original winding order.
         if (splitAtCorners) {
            Tuple3f corner = Tuple3f.fromPool();

            for(i = 0; i < 8; ++i) {
               // The three low bits of i choose the sign of x, y and z. For example, i = 6 (binary
               // 110) gives corner (-1, 1, 1).
               corner.set(-1 + 2 * (i & 1), -1 + 2 * (i >> 1 & 1), -1 + 2 * (i >> 2 & 1));
               if (clipper.containsCorner(p1, p2, p3, extent, corner)) {
                  Tuple3f point = clipper.getPoint(0);
                  this.addTriangle(p1, p2, point, offset, extent, invisible, receivesShadow, true, false);
                  this.addTriangle(p2, p3, point, offset, extent, invisible, receivesShadow, true, false);
                  this.addTriangle(p3, p1, point, offset, extent, invisible, receivesShadow, true, false);
                  Tuple3f.toPool(corner);
                  return;
               }
            }

            Tuple3f.toPool(corner);
         }

         // Crossing pass: the first edge crossed once or twice decides the split. Both kinds of
         // split recurse with both flags off, so only this pass runs again on the pieces.
         Tuple3f crossPoint = Tuple3f.fromPool();
         Tuple3f crossDirection = Tuple3f.fromPool();

         for(i = 0; i < 12; ++i) {
            crossPoint.set(edgeMidpoints[i * 3], edgeMidpoints[i * 3 + 1], edgeMidpoints[i * 3 + 2]);
            crossDirection.set(edgeDirections[i * 3], edgeDirections[i * 3 + 1], edgeDirections[i * 3 + 2]);
            int crossings;
            crossings = clipper.countEdgeCrossings(p1, p2, p3, crossPoint, crossDirection, extent);
            // One crossing point on a side splits the triangle in two, using that point and the
            // vertex opposite the crossed side.
            if (crossings == 1) {
               Tuple3f.toPool(crossPoint);
               Tuple3f.toPool(crossDirection);
               if (clipper.crossesEdgeAB()) {
                  this.addTriangle(p1, p3, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p2, p3, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
                  return;
               }

               if (clipper.crossesEdgeBC()) {
                  this.addTriangle(p2, p1, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p3, p1, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
                  return;
               }

               if (clipper.crossesEdgeCA()) {
                  this.addTriangle(p3, p2, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p1, p2, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
               }

               return;
            }

            // Two crossings give one triangle cut off at a vertex by points 0 and 1, plus two
            // triangles filling the rest. If no side pair matches, the loop moves on to the next
            // edge.
            if (crossings == 2) {
               Tuple3f.toPool(crossPoint);
               Tuple3f.toPool(crossDirection);
               if (clipper.crossesEdgeAB() && clipper.crossesEdgeCA()) {
                  this.addTriangle(p1, clipper.getPoint(0), clipper.getPoint(1), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p2, p3, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p3, clipper.getPoint(0), clipper.getPoint(1), offset, extent, invisible, receivesShadow, false, false);
                  return;
               }

               if (clipper.crossesEdgeBC() && clipper.crossesEdgeCA()) {
                  this.addTriangle(p3, clipper.getPoint(0), clipper.getPoint(1), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p1, p2, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p1, clipper.getPoint(0), clipper.getPoint(1), offset, extent, invisible, receivesShadow, false, false);
                  return;
               }

               if (clipper.crossesEdgeAB() && clipper.crossesEdgeBC()) {
                  this.addTriangle(p2, clipper.getPoint(0), clipper.getPoint(1), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p1, p3, clipper.getPoint(0), offset, extent, invisible, receivesShadow, false, false);
                  this.addTriangle(p3, clipper.getPoint(0), clipper.getPoint(1), offset, extent, invisible, receivesShadow, false, false);
                  return;
               }
            }
         }

         Tuple3f.toPool(crossPoint);
         Tuple3f.toPool(crossDirection);
         // Reached only when no split applied: the triangle is stored whole.
         this.addFace(p1, p2, p3, offset, extent, invisible, receivesShadow);
      }

   }

   /**
    * Stores the triangle with no splitting. It only becomes geometry when buildTopoGeometry runs.
    */
   public final void addFace(Tuple3f p1, Tuple3f p2, Tuple3f p3, float offset, float extent, boolean invisible, boolean receivesShadow) {
      this.faces.add(new SkyTriangle(p1, p2, p3, offset, extent, invisible, receivesShadow));
   }

   /**
    * Colour white with alpha 0 under alpha blending adds nothing visible, and with depth writes
    * off it hides nothing behind it.
    */
   public final Material getOverlayMaterial() {
      if (this.overlayMaterial == null) {
         this.overlayMaterial = new Material(Paths.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
         this.overlayMaterial.setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 0.0F));
         this.overlayMaterial.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
         this.overlayMaterial.getAdditionalRenderState().setDepthWrite(false);
      }

      return this.overlayMaterial;
   }

   /**
    * Starts a fresh list. addMatchingFaces can then append a second filter's results to it.
    */
   private Vector collectFaces(boolean invisible, boolean transparent, boolean shadowReceiver, SkySide side) {
      return addMatchingFaces(new Vector(), invisible, transparent, shadowReceiver, side);
   }

   /**
    * Appends the list positions of matching faces to result and returns that same list, so calls
    * can be chained.
    */
   private Vector addMatchingFaces(Vector result, boolean invisible, boolean transparent, boolean shadowReceiver, SkySide side) {
      for(int i = 0; i < this.faces.size(); ++i) {
         SkyTriangle face = (SkyTriangle)this.faces.get(i);
         // transparent true selects faces with alpha below 1, and false selects alpha of 1 or
         // more. A null side matches every side, while invisible and shadowReceiver must match
         // exactly.
         if (invisible == face.isInvisible() && (!transparent || !(face.getAlpha() >= 1.0F)) && (transparent || !(face.getAlpha() < 1.0F)) && shadowReceiver == face.isShadowReceiver() && (side == null || side == face.getSide())) {
            result.add(i);
         }
      }

      return result;
   }

   /**
    * Returns null for an empty list, so callers check the size first. Vertices are not shared:
    * each face adds its own three positions.
    */
   private Mesh buildMesh(Vector faceIndices) {
      int count = faceIndices.size();
      if (count == 0) {
         return null;
      } else {
         Mesh mesh = new Mesh();
         // Two faces give 18 position floats and indices 0 to 5. Face k uses vertices 3k to 3k+2.
         float[] positions = new float[count * 9];
         int offset = 0;

         for(int i = 0; i < count; ++i) {
            float[] vertices = ((SkyTriangle)this.faces.get((Integer)faceIndices.get(i))).getVertices();

            for(int j = 0; j < 9; ++j) {
               positions[offset + j] = vertices[j];
            }

            offset += 9;
         }

         mesh.setBuffer(Type.Position, 3, positions);
         int[] indices = new int[count * 3];

         for(int index = 0; index < count * 3; ++index) {
            indices[index] = index;
         }

         mesh.setBuffer(Type.Index, 3, indices);
         mesh.updateBound();
         return mesh;
      }
   }

   /**
    * Earlier children of topoNode are not removed, so each call adds another full set of geometry.
    * Call it after loadSky and after all triangles are added.
    */
   public final void buildTopoGeometry() {
      if (this.topoNode == null) {
         this.topoNode = new Node();
      }

      // Transparent and opaque invisible shadow receivers are merged into one overlay mesh.
      // Invisible faces that do not receive shadows never become geometry.
      Vector hiddenFaces = this.addMatchingFaces(this.collectFaces(true, true, true, null), true, false, true, null);
      if (hiddenFaces.size() > 0) {
         Mesh mesh = this.buildMesh(hiddenFaces);
         Geometry geometry = new Geometry("Topo", mesh);
         Material overlay = this.getOverlayMaterial();
         geometry.setQueueBucket(Bucket.Transparent);
         geometry.setShadowMode(ShadowMode.Receive);
         geometry.setMaterial(overlay);
         geometry.updateGeometricState();
         this.topoNode.attachChild(geometry);
      }

      // Reassigned by the switch for every group, so no material carries over from an earlier
      // side.
      Material material = null;

      // Visible faces are split into groups by opacity, shadow receiving and side, giving one mesh
      // per non-empty group.
      for(int transparent = 0; transparent < 2; ++transparent) {
         for(int shadow = 0; shadow < 2; ++shadow) {
            SkySide[] sides = SkySide.values();
            int sideCount = sides.length;

            for(int s = 0; s < sideCount; ++s) {
               SkySide side = sides[s];
               Vector sideFaces = this.collectFaces(false, transparent == 1, shadow == 1, side);
               if (sideFaces.size() > 0) {
                  Mesh sideMesh = this.buildMesh(sideFaces);
                  Geometry sideGeometry = new Geometry("Topo", sideMesh);
                  boolean topo;
                  // Transparent groups use the alpha-blended topo materials; opaque groups reuse
                  // the sky quad materials directly.
                  if (transparent == 1) {
                     topo = true;
                  } else {
                     topo = false;
                  }

                  switch(side) {
                     case X_MINUS:
                        if (topo) {
                           // The material is made once per side and kept until loadSky clears it.
                           // It uses the same definition and texture as the sky face, at half
                           // brightness until setIntensity runs.
                           if (this.matMinusXTopo == null) {
                              Paths.getAssetManager().registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              this.matMinusXTopo = new Material(Paths.getAssetManager(), "SkyMinusX.j3md");
                              Paths.getAssetManager().unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              ((DesktopAssetManager)Paths.getAssetManager()).clearCache();
                              this.matMinusXTopo.setTexture("Texture", this.texMinusX);
                              this.matMinusXTopo.setFloat("Brightness", 0.5F);
                              this.matMinusXTopo.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
                              this.matMinusXTopo.getAdditionalRenderState().setDepthWrite(false);
                           }

                           material = this.matMinusXTopo;
                        } else {
                           // Null when this side's image failed, which stops the group from being
                           // attached below.
                           material = this.matMinusX;
                        }
                        break;
                     case X_PLUS:
                        if (topo) {
                           if (this.matPlusXTopo == null) {
                              Paths.getAssetManager().registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              this.matPlusXTopo = new Material(Paths.getAssetManager(), "SkyPlusX.j3md");
                              Paths.getAssetManager().unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              ((DesktopAssetManager)Paths.getAssetManager()).clearCache();
                              this.matPlusXTopo.setTexture("Texture", this.texPlusX);
                              this.matPlusXTopo.setFloat("Brightness", 0.5F);
                              this.matPlusXTopo.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
                              this.matPlusXTopo.getAdditionalRenderState().setDepthWrite(false);
                           }

                           material = this.matPlusXTopo;
                        } else {
                           material = this.matPlusX;
                        }
                        break;
                     case Y_MINUS:
                        if (topo) {
                           if (this.matMinusYTopo == null) {
                              Paths.getAssetManager().registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              this.matMinusYTopo = new Material(Paths.getAssetManager(), "SkyMinusY.j3md");
                              Paths.getAssetManager().unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              ((DesktopAssetManager)Paths.getAssetManager()).clearCache();
                              this.matMinusYTopo.setTexture("Texture", this.texMinusY);
                              this.matMinusYTopo.setFloat("Brightness", 0.5F);
                              this.matMinusYTopo.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
                              this.matMinusYTopo.getAdditionalRenderState().setDepthWrite(false);
                           }

                           material = this.matMinusYTopo;
                        } else {
                           material = this.matMinusY;
                        }
                        break;
                     case Y_PLUS:
                        if (topo) {
                           if (this.matPlusYTopo == null) {
                              Paths.getAssetManager().registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              this.matPlusYTopo = new Material(Paths.getAssetManager(), "SkyPlusY.j3md");
                              Paths.getAssetManager().unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              ((DesktopAssetManager)Paths.getAssetManager()).clearCache();
                              this.matPlusYTopo.setTexture("Texture", this.texPlusY);
                              this.matPlusYTopo.setFloat("Brightness", 0.5F);
                              this.matPlusYTopo.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
                              this.matPlusYTopo.getAdditionalRenderState().setDepthWrite(false);
                           }

                           material = this.matPlusYTopo;
                        } else {
                           material = this.matPlusY;
                        }
                        break;
                     case Z_MINUS:
                        if (topo) {
                           if (this.matMinusZTopo == null) {
                              Paths.getAssetManager().registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              this.matMinusZTopo = new Material(Paths.getAssetManager(), "SkyMinusZ.j3md");
                              Paths.getAssetManager().unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              ((DesktopAssetManager)Paths.getAssetManager()).clearCache();
                              this.matMinusZTopo.setTexture("Texture", this.texMinusZ);
                              this.matMinusZTopo.setFloat("Brightness", 0.5F);
                              this.matMinusZTopo.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
                              this.matMinusZTopo.getAdditionalRenderState().setDepthWrite(false);
                           }

                           material = this.matMinusZTopo;
                        } else {
                           material = this.matMinusZ;
                        }
                        break;
                     case Z_PLUS:
                        if (topo) {
                           if (this.matPlusZTopo == null) {
                              Paths.getAssetManager().registerLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              this.matPlusZTopo = new Material(Paths.getAssetManager(), "SkyPlusZ.j3md");
                              Paths.getAssetManager().unregisterLocator(MainApplication.class.getResource("/st0.png").toString(), UrlLocator.class);
                              ((DesktopAssetManager)Paths.getAssetManager()).clearCache();
                              this.matPlusZTopo.setTexture("Texture", this.texPlusZ);
                              this.matPlusZTopo.setFloat("Brightness", 0.5F);
                              this.matPlusZTopo.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
                              this.matPlusZTopo.getAdditionalRenderState().setDepthWrite(false);
                           }

                           material = this.matPlusZTopo;
                        } else {
                           material = this.matPlusZ;
                        }
                        break;
                     // Any side value without a case gets no material, so its faces are never
                     // attached.
                     default:
                        material = null;
                        break;
                     }

                  // Opaque groups stay in the geometry's default bucket and shadow mode.
                  if (transparent == 1) {
                     sideGeometry.setQueueBucket(Bucket.Transparent);
                  }

                  if (shadow == 1) {
                     sideGeometry.setShadowMode(ShadowMode.Receive);
                  }

                  sideGeometry.setMaterial(material);
                  sideGeometry.updateGeometricState();
                  // Faces of a side whose sky texture did not load have no material to be drawn with.
                  if (material != null) {
                     this.topoNode.attachChild(sideGeometry);
                  }
               }
            }
         }
      }

   }

   /**
    * Moves the sky quads, replacing the height set by loadSky. It does nothing before loadSky has
    * created the node.
    */
   public final void setSkyPosition(Point3f position) {
      if (this.skyNode != null) {
         this.skyNode.setLocalTranslation(position.getX(), position.getY(), position.getZ());
      }

   }

   public final int getTextureSize() {
      return this.textureSize;
   }

   /**
    * Releases the image data of every loaded texture and nulls the fields. Null textures are
    * skipped, so it can run at any time, including twice.
    */
   public final void disposeTextures() {
      if (this.texPlusX != null) {
         this.texPlusX.getImage().dispose();
         this.texPlusX = null;
      }

      if (this.texPlusY != null) {
         this.texPlusY.getImage().dispose();
         this.texPlusY = null;
      }

      if (this.texPlusZ != null) {
         this.texPlusZ.getImage().dispose();
         this.texPlusZ = null;
      }

      if (this.texMinusX != null) {
         this.texMinusX.getImage().dispose();
         this.texMinusX = null;
      }

      if (this.texMinusY != null) {
         this.texMinusY.getImage().dispose();
         this.texMinusY = null;
      }

      if (this.texMinusZ != null) {
         this.texMinusZ.getImage().dispose();
         this.texMinusZ = null;
      }

      // Requests a collection so the released images can be reclaimed before new ones load.
      MainApplication.collectGarbage();
   }
}
