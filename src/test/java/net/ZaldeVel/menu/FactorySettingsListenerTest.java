/*
 * Checks that accepting factory settings removes the settings folder below the data folder, while
 * the airport, helicopter, scenario, utility and replay folders keep their files. Because the
 * listener ends the program, a SecurityManager turns the exit into a SecurityException. The
 * teardown removes the SecurityManager and the helix.data property.
 */
package net.ZaldeVel.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.security.Permission;

import net.ZaldeVel.config.PreferencesStore;
import net.ZaldeVel.platform.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FactorySettingsListenerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        System.clearProperty("helix.data");
    }

    @Test
    public void factorySettingsDeleteTheSettingsAndKeepTheContent() throws Exception {
        System.setProperty("helix.data", folder.getRoot().getPath());
        // Stores a preference first, so there are settings to remove.
        new PreferencesStore().setValue("Language", "en");
        String[] content = {Paths.getAirportDir(), Paths.getHelicopterDir(), Paths.getScenarioDir(), Paths.getUtilityDir(),
            Paths.getReplayDir()};
        for (String dir : content) {
            new File(dir, "item.xml").createNewFile();
        }
        // the program ends after OK; here the end is stopped to look at the data folder
        System.setSecurityManager(new SecurityManager() {
            // An empty check allows every other action, so only exit is refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The exception unwinds out of accept into the catch below, with the exit status
                // in its message.
                throw new SecurityException("exit " + status);
            }
        });

        try {
            new FactorySettingsListener(null).accept(true);
            fail("the program ends");
        } catch (SecurityException end) {
        }

        assertFalse(new File(folder.getRoot(), "settings").exists());
        for (String dir : content) {
            assertTrue(dir, new File(dir, "item.xml").exists());
        }
    }
}
