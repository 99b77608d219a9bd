/*
 * Tests that updateIfNewer compares major, then minor, then build, and replaces all three only for
 * a newer version.
 */
package net.ZaldeVel.update;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionInfoTest {

    private static String version(VersionInfo info) {
        return info.getMajor() + "-" + info.getMinor() + "-" + info.getBuild();
    }

    @Test
    public void keepsTheNewestVersionSeen() {
        VersionInfo info = new VersionInfo();
        info.setVersion(2011, 3, 7);

        info.updateIfNewer(2010, 9, 9);
        assertEquals("an older major is ignored", "2011-3-7", version(info));
        // 2011-2-99 loses to 2011-3-7 because the minor number decides before the build.
        info.updateIfNewer(2011, 2, 99);
        assertEquals("an older minor is ignored", "2011-3-7", version(info));
        info.updateIfNewer(2011, 3, 8);
        assertEquals("a newer build is taken", "2011-3-8", version(info));
        info.updateIfNewer(2012, 0, 0);
        assertEquals("a newer major is taken whole", "2012-0-0", version(info));
    }
}
