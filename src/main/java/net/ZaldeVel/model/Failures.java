package net.ZaldeVel.model;

import java.util.Random;

import net.ZaldeVel.config.FailureSettings;

/**
 * The failures a helicopter's model suffers in flight, as the failure dialog set them in
 * FailureSettings. While the failures are enabled and the helicopter is off the ground, an active
 * failure set to happen immediately happens at once (once until the next reset), the others at
 * random with a mean time of 20 s (often), 60 s (frequently) or 180 s (rarely). A permanent
 * failure lasts until the reset, a temporary one ends after 5 s. A failure is known by its code,
 * the code of its row, whose name the dialog shows.
 */
public final class Failures {

    /** The motor stops. */
    public static final int ENGINE = 0;

    /** The tail rotor gives no thrust. */
    public static final int TAIL_ROTOR = 1;

    /** The collective stays where it was. */
    public static final int COLLECTIVE_SERVO = 2;

    /** Nick stays where it was. */
    public static final int NICK_SERVO = 3;

    /** Roll stays where it was. */
    public static final int ROLL_SERVO = 4;

    /** The tail's yaw command stays where it was. */
    public static final int TAIL_SERVO = 5;

    /** The motor gives a quarter of its torque. */
    public static final int POWER_LOSS = 6;

    /** The main rotor gives 30 % less thrust. */
    public static final int ROTOR_DAMAGE = 7;

    /** The tail rotor no longer holds the yaw rate: it gives the stick's share of its thrust. */
    public static final int GYRO = 8;

    /** Every channel stays where it was. */
    public static final int RECEIVER = 9;

    private static final int COUNT = 10;

    /** The mean time between failures of each frequency, s; 0 is immediately. */
    private static final float[] MEAN_TIME = {0f, 20f, 60f, 180f};

    private static final float DURATION = 5f;

    /** The time each failure still lasts, s. */
    private final float[] remaining = new float[COUNT];

    /** Which immediate failures happened since the last reset. */
    private final boolean[] happened = new boolean[COUNT];

    private final Random random = new Random();

    /** Advances the failures by dt seconds; new ones happen only while flying. */
    void update(float dt, boolean flying) {
        FailureSettings settings = FailureSettings.getInstance();
        for (int row = 0; row < COUNT; row++) {
            int code = settings.getFailureCode(row);
            if (!settings.isEnabled() || !settings.isFailureActive(row)) {
                remaining[code] = 0f;
                continue;
            }
            remaining[code] = Math.max(0f, remaining[code] - dt);
            int recurrence = settings.getRecurrence(row);
            if (remaining[code] > 0f || !flying || recurrence < 0) {
                continue;
            }
            boolean now = recurrence == 0 ? !happened[code] : random.nextFloat() < dt / MEAN_TIME[recurrence];
            if (now) {
                happened[code] = true;
                remaining[code] = settings.isPermanent(row) ? Float.POSITIVE_INFINITY : DURATION;
            }
        }
    }

    /** Whether the failure with the code is happening. */
    boolean isFailed(int code) {
        return remaining[code] > 0f;
    }

    /** Ends every failure; immediate ones may happen again. */
    void clear() {
        for (int code = 0; code < COUNT; code++) {
            remaining[code] = 0f;
            happened[code] = false;
        }
    }
}
