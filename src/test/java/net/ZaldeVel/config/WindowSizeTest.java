/*
 * Checks that WindowSize writes itself as width, height, x and y joined by commas and reads that
 * text back. Also checks that unreadable text returns the default instance itself.
 */
package net.ZaldeVel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WindowSizeTest {

    @Test
    public void settingsStringIsReadBack() {
        WindowSize size = WindowSize.fromSettingsString(new WindowSize(1292, 732, 10, -4).toSettingsString(), null);
        // Negative positions such as -4 survive the round trip.
        assertEquals("1292,732,10,-4", size.toSettingsString());
        assertEquals(1292, size.getWidth());
        assertEquals(732, size.getHeight());
    }

    @Test
    public void unreadableStringGivesDefault() {
        WindowSize def = new WindowSize(1024, 768, 0, 0);
        assertSame(def, WindowSize.fromSettingsString(null, def));
        // Too few fields, or a field that is not a number, fall back as well; assertSame checks
        // that the very object passed in is returned.
        assertSame(def, WindowSize.fromSettingsString("800,600", def));
        assertSame(def, WindowSize.fromSettingsString("800,600,a,0", def));
    }
}
