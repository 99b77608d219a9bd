package net.ZaldeVel.game;

import java.util.Vector;

import com.jme3.math.Matrix3f;

import Messages.RemoteStatus;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.config.ViewSettings;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.session.PlayerSlot;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;

/**
 * The aircraft of the scene: the player's, and the others while online. While online it sends
 * the player's helicopter state to the session and shows each other pilot's helicopter where
 * that pilot's newest state puts it.
 */
public final class TrafficManager {

    /** How often the state is sent and the other helicopters are moved: 50 times a second. */
    private static final long PERIOD = 20000000L;

    /** The radius of the safety zone round the own start place, m. */
    private static final float SAFETY_ZONE = 10f;

    private static TrafficManager instance;

    private GameContext game;

    private boolean online;

    /** The other pilots' helicopters put into the scene. */
    private final Vector<Helicopter> shown = new Vector<Helicopter>();

    private final PeriodicTask exchange = new PeriodicTask(PERIOD) {
        @Override
        public void update(long time) {
            exchange(time);
        }
    };

    private TrafficManager() {
    }

    public static synchronized TrafficManager getInstance() {
        if (instance == null) {
            instance = new TrafficManager();
        }
        return instance;
    }

    public void attach(GameContext game) {
        this.game = game;
    }

    /** The player's helicopter. */
    public Helicopter getActiveVehicle() {
        return game.getPlayerHelicopter();
    }

    /**
     * Set while the program hosts or joins a multiplayer session; the exchange runs on the game
     * thread until the session ends.
     */
    public void setOnline(boolean online) {
        this.online = online;
        if (online) {
            TaskScheduler.getInstance().add(exchange);
        }
    }

    /** Sends the player's state, and shows and moves the other pilots' helicopters. */
    private void exchange(long time) {
        MultiplayerSession session = MultiplayerSession.getInstance();
        if (!online || !session.isConnected()) {
            online = false;
            TaskScheduler.getInstance().remove(exchange);
            for (Helicopter helicopter : shown) {
                game.removeRenderItem(new RenderItem(helicopter, game.getScene()));
            }
            shown.clear();
            return;
        }
        Helicopter own = game.getPlayerHelicopter();
        if (own != null) {
            session.sendStatus(describe(own.getModel(), time));
        }
        Vector<Helicopter> current = new Vector<Helicopter>();
        for (PlayerSlot slot : session.getPlayerSlots().values()) {
            if (slot.helicopter == null) {
                if (slot.player.getHelicopterPath() == null) {
                    continue;
                }
                slot.helicopter = new Helicopter(Paths.getHelicopterPath(slot.player.getHelicopterPath()), "Helicopter",
                        true, true, false);
            }
            // also brings it back after an airport load took the helicopters out of the scene
            if (slot.helicopter.getParent() == null) {
                game.addRenderItem(new RenderItem(slot.helicopter, game.getScene()));
            }
            current.add(slot.helicopter);
            RemoteStatus status = session.takeStatus(slot);
            if (status != null) {
                place(slot.helicopter.getModel(), status);
                if (own != null && collides(own.getModel(), slot.helicopter.getModel())) {
                    own.getModel().crash();
                }
            }
        }
        for (Helicopter helicopter : shown) {
            if (!current.contains(helicopter)) {
                game.removeRenderItem(new RenderItem(helicopter, game.getScene()));
            }
        }
        shown.clear();
        shown.addAll(current);
    }

    /**
     * Whether touching the other pilot's helicopter crashes the own one: with collision with online
     * helicopters set in the global settings, when their rotor discs meet, but not within the
     * safety zone round the own start place unless there is no safety zone.
     */
    static boolean collides(ObjectModel own, ObjectModel other) {
        ViewSettings settings = ViewSettings.getInstance();
        float apart = new org.openmali.vecmath2.Vector3f(own.getPosition().sub(other.getPosition())).length();
        float fromStart = new org.openmali.vecmath2.Vector3f(own.getPosition().sub(own.getStartLocation())).length();
        return settings.isOnlineCrash() && apart < (own.getScale() + other.getScale()) / 2f
                && (settings.isNoSafetyZone() || fromStart > SAFETY_ZONE);
    }

    /** The model's state at the simulation time, in nanoseconds. */
    static RemoteStatus describe(ObjectModel model, long time) {
        RemoteStatus status = new RemoteStatus();
        status.time = time * 1.0e-9f;
        Matrix3f rotation = model.getRotation().toRotationMatrix();
        status.rot00 = rotation.get(0, 0);
        status.rot01 = rotation.get(0, 1);
        status.rot02 = rotation.get(0, 2);
        status.rot10 = rotation.get(1, 0);
        status.rot11 = rotation.get(1, 1);
        status.rot12 = rotation.get(1, 2);
        status.rot20 = rotation.get(2, 0);
        status.rot21 = rotation.get(2, 1);
        status.rot22 = rotation.get(2, 2);
        org.openmali.vecmath2.Vector3f position = model.getPosition();
        status.posX = position.getX();
        status.posY = position.getY();
        status.posZ = position.getZ();
        org.openmali.vecmath2.Vector3f velocity = new org.openmali.vecmath2.Vector3f();
        model.getVelocity(velocity);
        status.velX = velocity.getX();
        status.velY = velocity.getY();
        status.velZ = velocity.getZ();
        org.openmali.vecmath2.Vector3f flow = model.getLocalFlow();
        status.efX = flow.getX();
        status.efY = flow.getY();
        status.efZ = flow.getZ();
        status.pitch = model.getInput(InputChannel.COLLECTIVE);
        status.nick = model.getInput(InputChannel.NICK);
        status.roll = model.getInput(InputChannel.ROLL);
        status.yaw = model.getInput(InputChannel.YAW);
        status.relativeOmegaRotor = model.getRelativeRotorSpeed();
        status.stallRateForSound = model.getStallRate();
        status.stallRateForDisplay = model.getStallRate();
        status.tailSaturationForSound = model.getTailSaturation();
        status.tailSaturationForDisplay = model.getTailSaturation();
        status.isCrashing = model.isCrashed();
        return status;
    }

    /** Puts a remote helicopter's model where the state says; the physics world leaves it there. */
    static void place(ObjectModel model, RemoteStatus status) {
        model.setCoordinate(0, status.posX);
        model.setCoordinate(1, status.posY);
        model.setCoordinate(2, status.posZ);
        model.setSpeedComponent(0, status.velX);
        model.setSpeedComponent(1, status.velY);
        model.setSpeedComponent(2, status.velZ);
        org.openmali.vecmath2.Matrix3f rotation = new org.openmali.vecmath2.Matrix3f();
        rotation.set(0, 0, status.rot00);
        rotation.set(0, 1, status.rot01);
        rotation.set(0, 2, status.rot02);
        rotation.set(1, 0, status.rot10);
        rotation.set(1, 1, status.rot11);
        rotation.set(1, 2, status.rot12);
        rotation.set(2, 0, status.rot20);
        rotation.set(2, 1, status.rot21);
        rotation.set(2, 2, status.rot22);
        model.setOrientation(rotation);
    }
}
