/*
 * Builds the status line from the player's helicopter four times a second: HudMeter's scheduled
 * update calls refresh, which reads the model's position, velocity, blade pitch and rotor speed
 * and the physics world's wind, then writes one formatted line into the StatusBar. With no
 * helicopter the line is blanked.
 */
package net.ZaldeVel.hud;

import com.jme3.math.Vector3f;

import net.ZaldeVel.menu.StatusLabels;
import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.terrain.MathUtil;

/**
 * The status line (View menu "Show status line"): the player's helicopter's height above the
 * ground, rate of climb, ground speed, the wind speed, the blade pitch and the rotor speed,
 * refreshed four times a second.
 */
public final class HudStatus extends HudMeter<StatusBar> {

    private static HudStatus instance;

    /**
     * Filled in place by getVelocity on each refresh; it is an openmali vector for the model,
     * while the wind below is a jME vector for the physics world.
     */
    private final org.openmali.vecmath2.Vector3f velocity = new org.openmali.vecmath2.Vector3f();

    private final Vector3f wind = new Vector3f();

    private HudStatus() {
        super(250000000L, "HudStatusVisible");
    }

    public static synchronized HudStatus getInstance() {
        if (instance == null) {
            instance = new HudStatus();
        }
        return instance;
    }

    @Override
    protected StatusBar build() {
        return new StatusBar(app, this);
    }

    @Override
    protected void refresh(StatusBar element, Helicopter target) {
        if (target == null) {
            element.setText("");
            return;
        }
        ObjectModel model = target.getModel();
        org.openmali.vecmath2.Vector3f position = model.getPosition();
        model.getVelocity(velocity);
        PhysicsWorld.getInstance().getWind(wind);
        // E.g. Y 12 plus offset 0.5 over terrain at 10 gives 2.5 m.
        float height = position.getY() + model.getGroundOffset()
                - MathUtil.getTerrainHeight(position.getX(), position.getZ());
        // Horizontal only: x 3 and z 4 give 5 m/s; the vertical part is shown as rate of climb.
        float groundSpeed = (float) Math.sqrt(velocity.getX() * velocity.getX() + velocity.getZ() * velocity.getZ());
        float windSpeed = (float) Math.sqrt(wind.x * wind.x + wind.z * wind.z);
        StatusLabels labels = app.getStatusLabels();
        // Rotor speed is rounded to a whole number; the other values show one decimal.
        element.setText(String.format("%s: %.1f m   %s: %.1f m/s   %s: %.1f m/s   %s: %.1f m/s   %s: %.1f\u00b0   %d %s",
                labels.height, height, labels.rateOfAscent, velocity.getY(), labels.groundSpeed, groundSpeed,
                labels.windSpeed, windSpeed, labels.pitch, model.getPitch(), Math.round(model.getRpm()),
                labels.unitUmin));
    }

    @Override
    protected void check(ViewMenu menu, boolean shown) {
        menu.setShowStatusLine(shown);
    }
}
