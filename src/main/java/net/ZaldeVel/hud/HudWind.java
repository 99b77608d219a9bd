package net.ZaldeVel.hud;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;

import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.sky.Helicopter;

/**
 * The wind meter (View menu "Show wind meter"): an arrow pointing where the wind blows as the
 * pilot sees it, up being away from the camera, and the longer the stronger the wind.
 */
public final class HudWind extends HudMeter<AngleIndicator> {

    /** Wind speed at which the arrow reaches its full length, m/s. */
    private static final float FULL_SPEED = 10.0f;

    private static HudWind instance;

    private final Vector3f wind = new Vector3f();

    private HudWind() {
        super(0L, "HudWindVisible");
    }

    public static synchronized HudWind getInstance() {
        if (instance == null) {
            instance = new HudWind();
        }
        return instance;
    }

    @Override
    protected AngleIndicator build() {
        return new AngleIndicator(app, this);
    }

    @Override
    protected void refresh(AngleIndicator element, Helicopter target) {
        PhysicsWorld.getInstance().getWind(wind);
        Vector3f view = app.getGame().getCamera().getDirection();
        // the camera's horizontal view direction (x, z); its left is (z, -x)
        float length = FastMath.sqrt(view.x * view.x + view.z * view.z);
        if (length == 0.0f) {
            return;
        }
        float aheadX = view.x / length;
        float aheadZ = view.z / length;
        float away = wind.x * aheadX + wind.z * aheadZ;
        float toLeft = wind.x * aheadZ - wind.z * aheadX;
        float speed = FastMath.sqrt(wind.x * wind.x + wind.z * wind.z);
        element.setAngleAndScale(Math.min(1.0f, speed / FULL_SPEED), FastMath.atan2(toLeft, away));
    }

    @Override
    protected void check(ViewMenu menu, boolean shown) {
        menu.setShowWindMeter(shown);
    }
}
