package net.ZaldeVel.input;

import java.util.Vector;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
 * The attached game controllers. Keyboards and mice are left out: their input comes through jME's
 * InputManager. With no controller, or no JInput native library, the list is empty.
 */
public final class InputDevices {
    private static final Vector<InputDevice> devices = new Vector<InputDevice>();

    private InputDevices() {
    }

    /** Builds the device list again from the controllers JInput reports. */
    public static void refresh() {
        devices.clear();
        for (Controller controller : ControllerEnvironment.getDefaultEnvironment().getControllers()) {
            Controller.Type type = controller.getType();
            if (type != Controller.Type.KEYBOARD && type != Controller.Type.MOUSE) {
                devices.add(new InputDevice(controller));
            }
        }
    }

    public static Vector<InputDevice> getDevices() {
        return devices;
    }
}
