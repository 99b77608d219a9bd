package net.ZaldeVel.stats;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Element;

import net.ZaldeVel.config.SettingsReader;
import net.ZaldeVel.platform.Paths;

/**
 * Counters and flying times gathered over all sessions, stored in Statistics.xml in the settings
 * directory, and whether the statistics and the news are shown at start. Times are in seconds.
 * Each counter and time shown in the statistics dialog has a date since which it counts; resetting
 * it sets it to zero and that date to now. There is one shared instance, created on first use.
 */
public final class Statistics extends SettingsReader {

    // per helicopter, keyed by name
    private final HashMap<String, FlightStatsEntry> entries = new HashMap<String, FlightStatsEntry>();

    // singleton
    private static Statistics instance;

    Statistics() {
        super(Paths.getSettingsDir() + "Statistics.xml");

        // counters and times without a date of their own count since the first start
        if (root.getChild("Started") == null) setValue("Started", Long.toString(System.currentTimeMillis()));

        for (Iterator iter = root.getChildren("Helicopter").iterator(); iter.hasNext();) {
            Element heli = (Element) iter.next();
            entries.put(heli.getAttributeValue("name"), new FlightStatsEntry(
                    Long.parseLong(heli.getAttributeValue("duration")),
                    new Date(Long.parseLong(heli.getAttributeValue("lastUsed")))));
        }
    }

    // singleton
    public static Statistics getInstance() {

        // create first
        if (instance == null) instance = new Statistics();

        // return
        return instance;
    }

    private long getLong(String key) {
        return Long.parseLong(getString(key, false, "0"));
    }

    private void add(String key, long amount) {
        setValue(key, Long.toString(getLong(key) + amount));
    }

    private Date since(String key) {
        return new Date(Long.parseLong(getString(key + "Since", false, getString("Started", false, "0"))));
    }

    /** Sets the value to zero and its date to now. */
    private void clear(String key) {
        setValue(key, "0");
        setValue(key + "Since", Long.toString(System.currentTimeMillis()));
    }

    /** Writes the helicopter entries with the other values. */
    @Override
    public final void save() {
        root.removeChildren("Helicopter");
        for (Iterator iter = entries.keySet().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            FlightStatsEntry entry = entries.get(name);
            Element heli = new Element("Helicopter");
            heli.setAttribute("name", name);
            heli.setAttribute("duration", Long.toString(entry.duration));
            heli.setAttribute("lastUsed", Long.toString(entry.lastUsed.getTime()));
            root.addContent(heli);
        }
        super.save();
    }

    // shown at start
    public final boolean isShowAtBeginning() {return getBoolean("ShowAtBeginning", false);}
    public final void setShowAtBeginning(boolean show) {setBoolean("ShowAtBeginning", show);}
    public final boolean isShowNewsAtBeginning() {return getBoolean("ShowNewsAtBeginning", true);}
    public final void setShowNewsAtBeginning(boolean show) {setBoolean("ShowNewsAtBeginning", show);}

    // counters of a session
    public final void addResetCount(int count) {add("ResetCount", count);}
    public final void addCrashCount(int count) {add("CrashCount", count);}
    public final void addPauseCount(int count) {add("PauseCount", count);}
    public final void addReplayCount(int count) {add("ReplayCount", count);}
    public final void addCameraChangeCount(int count) {add("CameraChangeCount", count);}
    public final void addZoomCount(int count) {add("ZoomCount", count);}
    public final void addMenuCount(int count) {add("MenuCount", count);}
    public final void addStartCount(int count) {add("StartCount", count);}

    // counters of the trainings, added as their events happen
    public final void addArCount(int count) {add("ArCount", count);}
    public final void addBalloonCount(int count) {add("BalloonCount", count);}
    public final void addRopeCount(int count) {add("RopeCount", count);}
    public final void addCargoCount(int count) {add("CargoCount", count);}
    public final void addReactionCount(int count) {add("ReactionCount", count);}
    public final void addGoodReactionCount(int count) {add("GoodReactionCount", count);}

    // counters of a multiplayer session, added as their events happen
    public final void addChatCount(int count) {add("ChatCount", count);}

    // counters shown
    public final int getCrashCount() {return (int) getLong("CrashCount");}
    public final int getStartCount() {return (int) getLong("StartCount");}
    public final int getArCount() {return (int) getLong("ArCount");}
    public final int getBalloonCount() {return (int) getLong("BalloonCount");}
    public final int getRopeCount() {return (int) getLong("RopeCount");}
    public final int getCargoCount() {return (int) getLong("CargoCount");}
    public final int getReactionCount() {return (int) getLong("ReactionCount");}
    public final int getGoodReactionCount() {return (int) getLong("GoodReactionCount");}
    public final int getChatCount() {return (int) getLong("ChatCount");}
    public final Date getCrashSince() {return since("CrashCount");}
    public final Date getArSince() {return since("ArCount");}
    public final Date getBalloonSince() {return since("BalloonCount");}
    public final Date getRopeSince() {return since("RopeCount");}
    public final Date getCargoSince() {return since("CargoCount");}
    public final Date getReactionSince() {return since("ReactionCount");}
    public final Date getGoodReactionSince() {return since("GoodReactionCount");}
    public final Date getChatSince() {return since("ChatCount");}
    public final void resetCrashes() {clear("CrashCount");}
    public final void resetAr() {clear("ArCount");}
    public final void resetBalloons() {clear("BalloonCount");}
    public final void resetRopes() {clear("RopeCount");}
    public final void resetCargo() {clear("CargoCount");}
    public final void resetReaction() {clear("ReactionCount");}
    public final void resetGoodReaction() {clear("GoodReactionCount");}
    public final void resetChat() {clear("ChatCount");}

    // times
    /** Adds the length of a session to the total time. */
    public final void addFlightTime(long seconds) {add("TotalTime", seconds);}
    /** Adds the seconds of a hover session to the hover time. */
    public final void addHoverTime(long seconds) {add("HoverTime", seconds);}
    public final void addPromenadeTime(long seconds) {add("PromenadeTime", seconds);}
    public final void addCageTime(long seconds) {add("CageTime", seconds);}
    /** Adds the seconds of a multiplayer session to the online time. */
    public final void addOnlineTime(long seconds) {add("OnlineTime", seconds);}
    public final long getTotalTime() {return getLong("TotalTime");}
    public final long getHoverTime() {return getLong("HoverTime");}
    public final long getPromenadeTime() {return getLong("PromenadeTime");}
    public final long getCageTime() {return getLong("CageTime");}
    public final long getOnlineTime() {return getLong("OnlineTime");}
    public final Date getTotalTimeSince() {return since("TotalTime");}
    public final Date getHoverTimeSince() {return since("HoverTime");}
    public final Date getPromenadeTimeSince() {return since("PromenadeTime");}
    public final Date getCageTimeSince() {return since("CageTime");}
    public final Date getOnlineTimeSince() {return since("OnlineTime");}
    public final void resetTotalTime() {clear("TotalTime");}
    public final void resetHoverTime() {clear("HoverTime");}
    public final void resetPromenadeTime() {clear("PromenadeTime");}
    public final void resetCageTime() {clear("CageTime");}
    public final void resetOnlineTime() {clear("OnlineTime");}

    // helicopters
    /** Number of helicopter rows, one per entry. */
    public final int getRowLimit() {return entries.size();}
    public final HashMap<String, FlightStatsEntry> getEntries() {return entries;}

    /** Adds seconds flown with the named helicopter, whose entry is dated now; the first adds its entry. */
    public final void addHelicopterTime(String name, long seconds) {
        FlightStatsEntry entry = entries.get(name);
        if (entry == null) entries.put(name, entry = new FlightStatsEntry(0, null));
        entry.duration += seconds;
        entry.lastUsed = new Date();
    }

    /** Sets the named helicopter's time to zero and its date to now. */
    public final void reset(String name) {
        FlightStatsEntry entry = entries.get(name);
        entry.duration = 0;
        entry.lastUsed = new Date();
    }
}
