/*
 * Holds one boolean flag, false until set, in a single instance created on the first getInstance
 * call and returned by every later call.
 */
package net.ZaldeVel.util;

public final class SharedFlag {

    private boolean enabled = false;
    private static SharedFlag instance = null;

    private SharedFlag() {
    }

    public final static SharedFlag getInstance() {
        if (instance == null) {
            instance = new SharedFlag();
        }
        return instance;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
