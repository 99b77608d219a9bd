package net.ZaldeVel.app;

import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;

import net.ZaldeVel.config.SettingsStore;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.sky.Helicopter;

/**
 * The pilot's camera: every frame it turns the camera to the player's helicopter and sets its view
 * angle. Each zoom step of SettingsStore (View menu, held zoom keys) narrows the default angle by a
 * tenth; auto zoom narrows it further while the helicopter is beyond the reference distance (with
 * inner also widens it nearer than that); the angle stays within its minimum and maximum. The
 * camera dialog's settings are kept in SettingsStore. Held arrow keys move the camera; the low
 * views of "helicopter on screen" place the helicopter lower on screen.
 */
public final class CameraControl extends PeriodicTask {
    private static final int ZOOM = 1;
    private static final int DIRECTION = 2;
    /** Angle ratio of one zoom step. */
    private static final float ZOOM_STEP = 1.1F;
    /** Zoom steps per second while a zoom key is held. */
    private static final float KEY_ZOOM_RATE = 4.0F;
    /** Meters per second the camera moves while an arrow key is held. */
    private static final float KEY_PAN_RATE = 2.0F;

    private static CameraControl instance;

    private GameContext game;
    private int frozen;
    private long lastTime = -1L;
    private boolean loaded;
    private float defaultAngle;
    private float minAngle;
    private float maxAngle;
    private boolean autoZoom;
    private float autoZoomFactor;
    private float refDistance;
    private boolean inner;

    private CameraControl() {
        super(0L);
    }

    public static synchronized CameraControl getInstance() {
        if (instance == null) {
            instance = new CameraControl();
        }
        return instance;
    }

    /** Controls the game's camera from now on, once a frame. */
    public void attach(GameContext game) {
        this.game = game;
        TaskScheduler.getInstance().add(this);
    }

    /** Stops parts of the camera control: 1 the zoom, 2 the turning, 3 both. */
    public void freeze(int parts) {
        frozen = parts;
    }

    public void unfreeze() {
        frozen = 0;
    }

    /** Moves the camera up by up and to its left by side, in meters. */
    public void moveBy(float up, float side) {
        Camera camera = game.getCamera();
        camera.setLocation(camera.getLocation().add(0.0F, up, 0.0F).addLocal(camera.getLeft().mult(side)));
    }

    private synchronized void load() {
        if (!loaded) {
            SettingsStore store = SettingsStore.getInstance();
            defaultAngle = store.getFloat("ViewAngle", false, 45.0F);
            minAngle = store.getFloat("MinViewAngle", false, 5.0F);
            maxAngle = store.getFloat("MaxViewAngle", false, 90.0F);
            autoZoom = store.getBoolean("AutoZoom", false);
            autoZoomFactor = store.getFloat("AutoZoomFactor", false, 0.5F);
            refDistance = store.getFloat("AutoZoomDistance", false, 20.0F);
            inner = store.getBoolean("AutoZoomInner", false);
            loaded = true;
        }
    }

    /** The view angle in degrees without zoom. */
    public float getDefaultAngle() {
        load();
        return defaultAngle;
    }

    public float getMinAngle() {
        load();
        return minAngle;
    }

    public float getMaxAngle() {
        load();
        return maxAngle;
    }

    public boolean isAutoZoom() {
        load();
        return autoZoom;
    }

    /** How strongly auto zoom follows the distance, 0.01 to 1; at 1 the helicopter keeps its size. */
    public float getAutoZoomFactor() {
        load();
        return autoZoomFactor;
    }

    /** The distance in m from which auto zoom narrows the angle. */
    public float getRefDistance() {
        load();
        return refDistance;
    }

    /** Whether auto zoom also widens the angle while the helicopter is nearer than the reference. */
    public boolean isInner() {
        load();
        return inner;
    }

    /** Sets and saves the view angles in degrees. */
    public synchronized void setViewAngles(float defaultAngle, float minAngle, float maxAngle) {
        load();
        this.defaultAngle = defaultAngle;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        SettingsStore store = SettingsStore.getInstance();
        store.setValue("ViewAngle", Float.toString(defaultAngle));
        store.setValue("MinViewAngle", Float.toString(minAngle));
        store.setValue("MaxViewAngle", Float.toString(maxAngle));
        store.save();
    }

    /** Sets and saves the auto zoom. */
    public synchronized void setAutoZoom(boolean autoZoom, float factor, float refDistance, boolean inner) {
        load();
        this.autoZoom = autoZoom;
        this.autoZoomFactor = factor;
        this.refDistance = refDistance;
        this.inner = inner;
        SettingsStore store = SettingsStore.getInstance();
        store.setBoolean("AutoZoom", autoZoom);
        store.setValue("AutoZoomFactor", Float.toString(factor));
        store.setValue("AutoZoomDistance", Float.toString(refDistance));
        store.setBoolean("AutoZoomInner", inner);
        store.save();
    }

    /**
     * The view angle in degrees for the zoom steps and the distance of the helicopter, 0 when
     * there is none.
     */
    public float getViewAngle(float zoom, float distance) {
        load();
        float angle = defaultAngle / (float) Math.pow(ZOOM_STEP, zoom);
        if (autoZoom && distance > 0.0F && (distance > refDistance || inner)) {
            angle *= (float) Math.pow(refDistance / distance, autoZoomFactor);
        }
        return Math.max(minAngle, Math.min(maxAngle, angle));
    }

    @Override
    public void update(long time) {
        float seconds = lastTime < 0L ? 0.0F : (time - lastTime) / 1.0e9F;
        lastTime = time;
        Camera camera = game.getCamera();
        SettingsStore store = SettingsStore.getInstance();
        moveBy(store.getPanY() * KEY_PAN_RATE * seconds, store.getPanX() * KEY_PAN_RATE * seconds);
        Helicopter target = TargetManager.getInstance().getTarget();
        if (target == null || target.getParent() == null) {
            target = game.getPlayerHelicopter();
        }
        float distance = target == null ? 0.0F : camera.getLocation().distance(target.getWorldTranslation());
        if ((frozen & DIRECTION) == 0 && target != null) {
            // the low and lower views aim above the helicopter, a third and two thirds of half the view
            float above = distance * camera.getFrustumTop() / camera.getFrustumNear() * store.getView() / 3.0F;
            camera.lookAt(target.getWorldTranslation().add(0.0F, above, 0.0F), Vector3f.UNIT_Y);
        }
        if ((frozen & ZOOM) == 0) {
            if (store.isZoomIn()) {
                store.zoomIn(KEY_ZOOM_RATE * seconds);
            }
            if (store.isZoomOut()) {
                store.zoomOut(KEY_ZOOM_RATE * seconds);
            }
            camera.setFrustumPerspective(getViewAngle(store.getZoom(), distance),
                    (float) camera.getWidth() / camera.getHeight(), camera.getFrustumNear(), camera.getFrustumFar());
        }
    }
}
