package net.ZaldeVel.config;

import net.ZaldeVel.platform.Paths;

/**
 * The ten simulated failures, stored in FailureSettings.xml in the settings directory. Each failure
 * has a code that names it, an active flag, how often it recurs (0 immediately, 1 often,
 * 2 frequently, 3 rarely) and whether it stays once it happened. A global switch enables them all.
 * save writes the file only after a change. There is one shared instance, created on first use.
 */
public final class FailureSettings extends SettingsReader {

    private static final int COUNT = 10;

    // members
    private boolean enabled;
    private final int[] codes = new int[COUNT];
    private final boolean[] active = new boolean[COUNT];
    private final int[] recurrences = new int[COUNT];
    private final boolean[] permanent = new boolean[COUNT];
    private boolean modified;

    // singleton
    private static FailureSettings instance;

    FailureSettings() {
        super(Paths.getSettingsDir() + "FailureSettings.xml");

        this.enabled = getBoolean("Enabled", false);
        for (int i = 0; i < COUNT; i++) {
            this.codes[i] = getInt("Failure" + i + "Code", false, i);
            this.active[i] = getBoolean("Failure" + i + "Active", false);
            this.recurrences[i] = getInt("Failure" + i + "Recurrence", false, 1);
            this.permanent[i] = getBoolean("Failure" + i + "Permanent", false);
        }
    }

    // singleton
    public static FailureSettings getInstance() {

        // create first
        if (instance == null) instance = new FailureSettings();

        // return
        return instance;
    }

    public final void setFailure(int i, boolean active, boolean permanent, int recurrence) {
        this.active[i] = active;
        this.permanent[i] = permanent;
        this.recurrences[i] = recurrence;
        this.modified = true;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.modified = true;
    }

    public final void setModified(boolean modified) {this.modified = modified;}

    /** Writes the file if anything changed since it was read or last saved. */
    @Override
    public final void save() {
        if (!this.modified) return;

        setBoolean("Enabled", this.enabled);
        for (int i = 0; i < COUNT; i++) {
            setValue("Failure" + i + "Code", Integer.toString(this.codes[i]));
            setBoolean("Failure" + i + "Active", this.active[i]);
            setValue("Failure" + i + "Recurrence", Integer.toString(this.recurrences[i]));
            setBoolean("Failure" + i + "Permanent", this.permanent[i]);
        }
        super.save();
        this.modified = false;
    }

    // getter
    public final boolean isEnabled() {return this.enabled;}
    public final int getFailureCode(int i) {return this.codes[i];}
    public final boolean isFailureActive(int i) {return this.active[i];}
    public final int getRecurrence(int i) {return this.recurrences[i];}
    public final boolean isPermanent(int i) {return this.permanent[i];}
}
