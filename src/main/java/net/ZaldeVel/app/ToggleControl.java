/*
 * Boolean switch whose every change passes through the overridable setActive, with a lock that
 * forces it on and restores the earlier state on unlock.
 */
package net.ZaldeVel.app;

/**
 * Ein Schalter, der über setActive oder toggle zwischen den Zuständen hin und herspringen kann
 */
public abstract class ToggleControl {
    private boolean state;
    private boolean savedState;
    private boolean locked;
    /**
     * Set by press(0) so that releaseIfPending can later switch the control off. press with
     * another mode, toggle and release clear it.
     */
    private boolean pending;

    protected ToggleControl() {
        this.state = false;
        this.locked = false;
        this.pending = false;
    }

    public final void toggle() {
        if (!this.locked) {
            this.setActive(!this.state);
            this.pending = false;
        }

    }

    public final void press(int mode) {
        if (!this.locked) {
            this.setActive(true);
        }

        // pending is updated even while locked, so a press(0) made during a lock can still be
        // released after unlock.
        if (mode == 0) {
            this.pending = true;
        } else {
            this.pending = false;
        }

    }

    public final void release() {
        if (!this.locked) {
            this.setActive(false);
            this.pending = false;
        }

    }

    public final void releaseIfPending() {
        if (!this.locked && this.pending) {
            this.setActive(false);
            this.pending = false;
        }

    }

    public final void lock() {
        // Locking twice overwrites savedState with true, so unlock then leaves the switch on.
        this.savedState = this.state;
        this.locked = true;
        this.setActive(true);
    }

    public final void unlock() {
        this.setActive(this.savedState);
        this.locked = false;
    }

    public final boolean isActive() {
        return this.state;
    }

    protected void setActive(boolean active) {
        this.state = active;
    }
}
