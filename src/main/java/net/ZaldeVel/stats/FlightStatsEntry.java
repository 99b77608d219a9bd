package net.ZaldeVel.stats;

import java.util.Date;

/**
 * Flying time with one helicopter, as listed in the statistics dialog.
 */
public final class FlightStatsEntry {

    /** Seconds flown. */
    public long duration;
    /** When the helicopter was last flown, or the entry was last reset. */
    public Date lastUsed;

    public FlightStatsEntry(long duration, Date lastUsed) {
        this.duration = duration;
        this.lastUsed = lastUsed;
    }
}
