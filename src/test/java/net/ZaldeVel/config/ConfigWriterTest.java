/*
 * Checks how ConfigWriter maps the wizard's four stick choices, each an axis index and a sign,
 * onto the inputs A to D. Also checks which axes those inputs take when no file exists.
 */
package net.ZaldeVel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wizardChoicesReachTheStickInputs() {
        String path = new File(folder.getRoot(), "config/sticks.xml").getPath();
        ConfigWriter writer = new ConfigWriter(path, false);
        writer.setStick0(2, true);   // collective
        writer.setStick1(1, false);  // roll
        writer.setStick2(0, true);   // nick
        writer.setStick3(3, false);  // yaw
        writer.save();
        // The file is saved and closed before a second ConfigWriter opens the same path to read
        // it.
        writer.close();

        ConfigWriter reader = new ConfigWriter(path, true);
        // The order is crossed: stick 3 lands in A, stick 1 in B, stick 2 in C and stick 0 in D,
        // and each keeps its sign.
        assertEquals("left horizontal input is yaw", 3, reader.getAxisIndexA());
        assertFalse(reader.isSignANegative());
        assertEquals("right horizontal input is roll", 1, reader.getAxisIndexB());
        assertFalse(reader.isSignBNegative());
        assertEquals("right vertical input is nick", 0, reader.getAxisIndexC());
        assertTrue(reader.isSignCNegative());
        assertEquals("left vertical input is collective", 2, reader.getAxisIndexD());
        assertTrue(reader.isSignDNegative());
    }

    @Test
    public void withoutFileEachInputKeepsItsAxis() {
        ConfigWriter reader = new ConfigWriter(new File(folder.getRoot(), "none.xml").getPath(), true);
        // Without a file, A takes axis 1, B takes 3, C takes 2 and D takes 0, so each input has a
        // different axis and none is negated.
        assertEquals(1, reader.getAxisIndexA());
        assertEquals(3, reader.getAxisIndexB());
        assertEquals(2, reader.getAxisIndexC());
        assertEquals(0, reader.getAxisIndexD());
        assertFalse(reader.isSignANegative() || reader.isSignBNegative() || reader.isSignCNegative()
                || reader.isSignDNegative());
    }
}
