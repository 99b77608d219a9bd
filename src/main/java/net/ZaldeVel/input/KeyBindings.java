package net.ZaldeVel.input;

import com.jme3.input.KeyNames;

/**
 * Display names of jME key codes (com.jme3.input.KeyInput), as shown beside menu entries and in
 * the key overlay.
 */
public final class KeyBindings {
    private static final KeyBindings instance = new KeyBindings();

    private KeyBindings() {
    }

    public static KeyBindings getInstance() {
        return instance;
    }

    /** The name jME gives the key, for example "Page Up"; null for a code without a name. */
    public String getKeyName(int keyCode) {
        return KeyNames.getName(keyCode);
    }
}
