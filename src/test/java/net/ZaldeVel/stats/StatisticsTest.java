/*
 * Checks that Statistics keeps its values in the data folder across instances. Each test points
 * helix.data at a fresh temporary folder, changes values on one instance and saves, then builds a
 * new instance to read them back. The tests cover totals added up over two saved sessions,
 * resetting one counter, helicopter entries read from a hand-written Statistics.xml, and the
 * startup display choices.
 */
package net.ZaldeVel.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatisticsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void clearDataFolder() {
        System.clearProperty("helix.data");
    }

    @Test
    public void sessionsAddUpAcrossRestarts() {
        // Each new Statistics reads what the previous save wrote, so the second instance adds to
        // the first one's totals.
        Statistics stats = new Statistics();
        stats.addCrashCount(2);
        stats.addFlightTime(120);
        stats.addHoverTime(30);
        stats.save();

        Statistics next = new Statistics();
        next.addCrashCount(3);
        next.addFlightTime(60);
        next.addHoverTime(15);
        next.save();

        Statistics reloaded = new Statistics();
        assertEquals(5, reloaded.getCrashCount());
        // Flight time 120 plus 60 gives 180, hover time 30 plus 15 gives 45, and crashes 2 plus 3
        // give 5.
        assertEquals(180, reloaded.getTotalTime());
        assertEquals(45, reloaded.getHoverTime());
    }

    @Test
    public void resetZeroesOneValueAndDatesItNow() {
        Statistics stats = new Statistics();
        stats.addCrashCount(4);
        stats.addFlightTime(100);
        long before = System.currentTimeMillis();

        // Only the crash counter is zeroed, and its date moves to now; the total time and its date
        // stay as they were.
        stats.resetCrashes();

        assertEquals(0, stats.getCrashCount());
        assertTrue(stats.getCrashSince().getTime() >= before);
        assertEquals(100, stats.getTotalTime());
        // The total's date was set before the reset, so it is no later than the time taken just
        // before it.
        assertTrue(stats.getTotalTimeSince().getTime() <= before);
    }

    @Test
    public void helicopterTimesAreReadResetAndWrittenBack() throws IOException {
        // The file is written by hand at settings/Statistics.xml in the data folder, for the new
        // instance below to read.
        new File(folder.getRoot(), "settings").mkdirs();
        FileWriter out = new FileWriter(new File(folder.getRoot(), "settings/Statistics.xml"));
        out.write("<Settings><Helicopter name=\"Trex\" duration=\"500\" lastUsed=\"1000\"/>"
                + "<Helicopter name=\"Logo\" duration=\"90\" lastUsed=\"2000\"/></Settings>");
        out.close();

        Statistics stats = new Statistics();
        // The two helicopter entries in the file give a row limit of 2.
        assertEquals(2, stats.getRowLimit());
        stats.reset("Trex");
        stats.save();

        Statistics reloaded = new Statistics();
        assertEquals(0, reloaded.getEntries().get("Trex").duration);
        // The reset dates the entry now, which is later than the stored 2000 ms; the other entry
        // keeps its duration of 90.
        assertTrue(reloaded.getEntries().get("Trex").lastUsed.getTime() > 2000);
        assertEquals(90, reloaded.getEntries().get("Logo").duration);
    }

    @Test
    public void startupChoicesSurviveARestart() {
        Statistics stats = new Statistics();
        stats.setShowAtBeginning(true);
        stats.setShowNewsAtBeginning(false);
        stats.save();

        Statistics reloaded = new Statistics();
        assertTrue(reloaded.isShowAtBeginning());
        assertFalse(reloaded.isShowNewsAtBeginning());
    }
}
