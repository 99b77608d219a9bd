package net.ZaldeVel.input;

import java.util.HashMap;

import net.java.games.input.Component;
import net.java.games.input.Controller;

/**
 * One input device: a JInput controller, or null when no controller is attached, and the key
 * mapping from jME key codes to button ids.
 */
public final class InputDevice {
    private final Controller controller;
    private final HashMap<Integer, Integer> keyMapping = new HashMap<Integer, Integer>();

    public InputDevice(Controller controller) {
        this.controller = controller;
    }

    public Controller getController() {
        return controller;
    }

    public Component[] getComponents() {
        return controller.getComponents();
    }

    /** The component at the given position of getComponents(). */
    public Component getComponent(int index) {
        return controller.getComponents()[index];
    }

    /** Key code to button id; the button id indexes ButtonMapping's labels at id + 1. */
    public HashMap<Integer, Integer> getKeyMapping() {
        return keyMapping;
    }
}
