/*
 * Checks the Localization singleton: setLocale refreshes each registered Localizable, Swing
 * components on the event dispatch thread, and the formatters follow the chosen locale. Because
 * the singleton outlives each test, the teardown sets English and US again.
 */
package net.ZaldeVel.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class LocalizationTest {

    /** Notes the language and a text it sees when told about a change. */
    private static class Recorder implements Localizable {
        final List<String> seen = new ArrayList<>();

        @Override
        public void refresh() {
            Localization localization = Localization.getInstance();
            // Reads through the singleton at refresh time, so each entry shows the state after the
            // switch.
            seen.add(localization.getLanguage() + "_" + localization.getCountry() + ":"
                    + localization.getBundle().getString("buttonCancel"));
        }
    }

    /** A Swing listener, which is told on the event dispatch thread. */
    private static class PanelRecorder extends JPanel implements Localizable {
        final List<Boolean> onEdt = new ArrayList<>();

        @Override
        public void refresh() {
            onEdt.add(SwingUtilities.isEventDispatchThread());
        }
    }

    @After
    public void backToEnglish() {
        Localization.getInstance().setLocale("en", "US");
    }

    @Test
    public void switchingTheLanguageTellsEveryListener() throws Exception {
        Localization localization = Localization.getInstance();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        PanelRecorder panel = new PanelRecorder();
        localization.register(first);
        localization.register(second);
        localization.register(panel);

        localization.setLocale("de", "DE");
        // An empty task run with invokeAndWait returns only after the events queued before it have
        // run, including a refresh posted to the event thread.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("de", localization.getLanguage());
        assertEquals("DE", localization.getCountry());
        assertTrue(localization.isGerman());
        assertFalse(localization.isFrench());
        // One entry per listener shows each was told once, with the German cancel text.
        assertEquals(List.of("de_DE:Abbrechen"), first.seen);
        assertEquals(List.of("de_DE:Abbrechen"), second.seen);
        assertEquals(List.of(true), panel.onEdt);

        localization.setLocale("fr", "FR");
        SwingUtilities.invokeAndWait(() -> { });

        assertTrue(localization.isFrench());
        assertEquals(List.of("de_DE:Abbrechen", "fr_FR:Annuler"), first.seen);
        // A second switch reaches the panel again, giving two entries.
        assertEquals(2, panel.onEdt.size());
    }

    @Test
    public void durationsAreHoursMinutesSeconds() {
        Localization localization = Localization.getInstance();

        assertEquals("0:00:00", localization.formatDuration(0L));
        assertEquals("0:00:59", localization.formatDuration(59L));
        // Input is in seconds: 3725 = 3600 + 120 + 5 gives 1:02:05, and 360000 shows hours are
        // neither wrapped at 24 nor padded to two digits.
        assertEquals("1:02:05", localization.formatDuration(3725L));
        assertEquals("100:00:00", localization.formatDuration(360000L));
    }

    @Test
    public void datesFollowTheChosenLocale() {
        Localization localization = Localization.getInstance();
        localization.setLocale("de", "DE");

        // GregorianCalendar counts months from 0, so 2 here is March.
        assertEquals("05.03.2021", localization.formatDate(new GregorianCalendar(2021, 2, 5).getTime()));
        // the month of the parts counts from 1
        assertEquals("05.03.2021", localization.formatDateParts(2021, 3, 5));
    }

    @Test
    public void commentKeyNamesTheLanguage() {
        Localization localization = Localization.getInstance();
        localization.setLocale("fr", "FR");

        // The key is Comment_ followed by the language code.
        assertEquals("Comment_fr", localization.getCommentKey());
    }
}
