package net.ZaldeVel.input;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.RopeRegistry;
import net.ZaldeVel.input.profile.ControllerProfile;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;

/**
 * Flies the player's helicopter from the active input device: every frame it polls the controller
 * and sets each channel the channel assignment drives, shaped by the helicopter's stick curves.
 * A controller without a setup of its own moves nothing until the controller dialog has made one.
 */
public final class ControllerInput extends PeriodicTask {
    private static ControllerInput instance;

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
        RopeRegistry.getInstance().add(this);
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
        Helicopter helicopter = game.getPlayerHelicopter();
        if (helicopter == null) {
            return;
        }
        InputDevice device = getDevice();
        ChannelAssignment assignment = getAssignment();
        // the assigned axes belong to the controller the setup was made for
        if (device.getController() == null
                || !device.getController().getName().equals(assignment.getControllerName())) {
            return;
        }
        device.getController().poll();
        ControllerProfile profile = helicopter.getInput();
        for (InputChannel channel : InputChannel.values()) {
            if (assignment.drives(channel, profile)) {
                helicopter.getModel().setInput(channel, assignment.getValue(channel, device, profile));
            }
        }
    }
}
