package net.ZaldeVel.input;

import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;

import net.java.games.input.Component;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.ThrottledAction;
import net.ZaldeVel.controls.ButtonMapping;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.input.profile.ControllerProfile;
import net.ZaldeVel.input.remote.ControllerService;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.session.ChatManager;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.ui.InputState;

/**
 * Flies the player's helicopter from the active input device: every frame it polls the controller
 * and sets each channel the channel assignment drives, shaped by the helicopter's stick curves.
 * A controller without a setup of its own moves nothing until the controller dialog has made one.
 * The keys fly the channels no controller axis drives: W/S move the collective, which stays where
 * it is left, I/K nick, J/L roll and A/D the tail rotor while held, springing back to the centre
 * when let go; the throttle stands at full unless the autorotation training has cut the motor.
 * The channels a running training's program flies are left to it.
 */
public final class ControllerInput extends PeriodicTask implements ActionListener {
    /** The flight key mappings, two a channel in channel order: raising key, then lowering key. */
    static final String[] KEYS = { "collectiveUp", "collectiveDown", "nickUp", "nickDown", "rollUp", "rollDown",
            "yawUp", "yawDown" };

    private static final int[] KEY_CODES = { KeyInput.KEY_W, KeyInput.KEY_S, KeyInput.KEY_I, KeyInput.KEY_K,
            KeyInput.KEY_L, KeyInput.KEY_J, KeyInput.KEY_D, KeyInput.KEY_A };

    /** How fast a held key moves the collective, per second of simulation time. */
    private static final float COLLECTIVE_RATE = 0.5F;

    /** How far a held cyclic or tail rotor key moves its stick. */
    private static final float KEY_STICK = 0.3F;

    private static ControllerInput instance;

    private final boolean[] held = new boolean[KEYS.length];

    /** Which controller buttons were down at the last poll. */
    private boolean[] pressed = new boolean[0];

    private long lastTime = Long.MIN_VALUE;

    private GameContext game;
    private InputDevice device;
    private ChannelAssignment assignment;

    private ControllerInput() {
        super(0L);
    }

    public static synchronized ControllerInput getInstance() {
        if (instance == null) {
            instance = new ControllerInput();
        }
        return instance;
    }

    /** Feeds the game's player helicopter from now on, once a frame. */
    public void attach(GameContext game) {
        this.game = game;
        TaskScheduler.getInstance().add(this);
    }

    /**
     * The active device: the controller last chosen in the controller dialog when it is attached,
     * else the first attached one, else a device without controller.
     */
    public synchronized InputDevice getDevice() {
        if (device == null) {
            InputDevices.refresh();
            String name = getAssignment().getControllerName();
            for (InputDevice candidate : InputDevices.getDevices()) {
                if (device == null || candidate.getController().getName().equals(name)) {
                    device = candidate;
                }
            }
            if (device == null) {
                device = new InputDevice(null);
            }
        }
        return device;
    }

    /** Makes the device the active one; it takes over the key mapping of the device before. */
    public synchronized void setDevice(InputDevice device) {
        if (this.device != null && this.device != device) {
            device.getKeyMapping().putAll(this.device.getKeyMapping());
        }
        this.device = device;
    }

    /** Maps the flight keys in the input manager and listens to them. */
    public void mapKeys(InputManager inputManager) {
        for (int i = 0; i < KEYS.length; i++) {
            inputManager.addMapping(KEYS[i], new KeyTrigger(KEY_CODES[i]));
        }
        inputManager.addListener(this, KEYS);
    }

    /** A flight key went down or up; keys typed into the multiplayer chat do not fly. */
    @Override
    public void onAction(String name, boolean pressed, float tpf) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(name)) {
                held[i] = pressed
                        && !(MultiplayerSession.getInstance().isConnected() && ChatManager.getInstance().isChatFocused());
            }
        }
    }

    public synchronized ChannelAssignment getAssignment() {
        if (assignment == null) {
            assignment = new ChannelAssignment();
        }
        return assignment;
    }

    public synchronized void setAssignment(ChannelAssignment assignment) {
        this.assignment = assignment;
    }

    @Override
    public void update(long time) {
        float dt = lastTime == Long.MIN_VALUE ? 0.0F : (time - lastTime) * 1.0e-9F;
        lastTime = time;
        Helicopter helicopter = game.getPlayerHelicopter();
        if (helicopter == null) {
            return;
        }
        InputDevice device = getDevice();
        ChannelAssignment assignment = getAssignment();
        // the assigned axes belong to the controller the setup was made for
        boolean polled = device.getController() != null
                && device.getController().getName().equals(assignment.getControllerName());
        if (polled) {
            device.getController().poll();
            pressButtons(device.getController().getComponents(), assignment);
        }
        ControllerProfile profile = helicopter.getInput();
        ObjectModel model = helicopter.getModel();
        for (InputChannel channel : InputChannel.values()) {
            // roll and nick stay where the shown pointer put them
            if (ControllerService.getInstance().isRunning()
                    && (channel == InputChannel.ROLL || channel == InputChannel.NICK)) {
                continue;
            }
            // the autorotation training has cut the motor, or the running training's program flies the channel
            if ((channel == InputChannel.THROTTLE && InputState.getInstance().isMotorCut())
                    || InputState.getInstance().isFlownByProgram(channel)) {
                continue;
            }
            if (polled && assignment.drives(channel, profile)) {
                model.setInput(channel, assignment.getValue(channel, device, profile));
            } else {
                model.setInput(channel, getKeyValue(channel, model.getInput(channel), dt));
            }
        }
    }

    /** Runs the function the button assignment gives a controller button when it goes down. */
    private void pressButtons(Component[] components, ChannelAssignment assignment) {
        if (pressed.length != components.length) {
            pressed = new boolean[components.length];
        }
        String[] actions = ButtonMapping.getInstance().getActions();
        for (int i = 0; i < components.length; i++) {
            if (components[i].getIdentifier() instanceof Component.Identifier.Axis) {
                continue;
            }
            boolean down = (components[i].getPollData() > 0.5F) != assignment.isFunctionInverted(i);
            int function = assignment.getFunction(i);
            if (down && !pressed[i] && function >= 0 && function < actions.length) {
                ThrottledAction action = ButtonMapping.getInstance().find(actions[function]);
                if (action != null) {
                    action.trigger(1);
                }
            }
            pressed[i] = down;
        }
    }

    /** The value the keys give a channel that is at value now, after dt seconds. */
    private float getKeyValue(InputChannel channel, float value, float dt) {
        if (channel == InputChannel.THROTTLE) {
            return 1.0F;
        }
        int up = 2 * channel.ordinal();
        float direction = (held[up] ? 1.0F : 0.0F) - (held[up + 1] ? 1.0F : 0.0F);
        if (channel == InputChannel.COLLECTIVE) {
            return Math.max(-1.0F, Math.min(1.0F, value + direction * COLLECTIVE_RATE * dt));
        }
        return direction * KEY_STICK;
    }
}
