/*
 * Tests Paths, which derives the data, screenshot and settings folders from the helix.data system
 * property and registers the data folder with a jME asset manager. Each test points the property
 * at a temporary folder. The old value is restored afterwards so later tests in the same JVM see
 * it again.
 */
package net.ZaldeVel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import com.jme3.asset.AssetKey;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.asset.plugins.FileLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String previous;

    @Before
    public void setDataFolder() {
        previous = System.getProperty("helix.data");
        System.setProperty("helix.data", folder.getRoot().getPath());
    }

    @After
    public void restoreDataFolder() {
        // System.setProperty throws on a null value, so a property that was unset before the test
        // has to be cleared instead.
        if (previous == null) {
            System.clearProperty("helix.data");
        } else {
            System.setProperty("helix.data", previous);
        }
    }

    @Test
    public void subFolderLiesInTheDataFolderEndsInASeparatorAndExists() {
        // Asking for the folder is enough to create it, as the isDirectory check below shows.
        String dir = Paths.getScreenshotFolder();

        assertTrue(dir.endsWith(File.separator));
        assertEquals(new File(folder.getRoot(), "screenshots").getAbsoluteFile(), new File(dir));
        assertTrue(new File(dir).isDirectory());
        assertTrue(Paths.getDataPath().endsWith(File.separator));
    }

    @Test
    public void dataFolderFollowsThePropertyOnEveryCall() throws IOException {
        File other = folder.newFolder("other");
        // The property changes after setUp, so Paths must read it again on each call rather than
        // keep the first value.
        System.setProperty("helix.data", other.getPath());

        assertEquals(new File(other, "settings").getAbsoluteFile(), new File(Paths.getSettingsDir()));
    }

    @Test
    public void displayNameIsTheFileNameWithoutFolderAndExtension() {
        assertEquals("Heli", Paths.getDisplayName("x/Trainer/model/Heli.xml"));
        // A name with no extension still gives its last path element.
        assertEquals("Dietersdorf", Paths.getDisplayName("SkyBox/Dietersdorf/Dietersdorf"));
    }

    @Test
    public void releasingTheAssetRootKeepsTheDataFolderRegistered() throws IOException {
        try (FileWriter writer = new FileWriter(new File(folder.getRoot(), "a.txt"))) {
            writer.write("a");
        }
        DesktopAssetManager manager = new DesktopAssetManager(false);
        Paths.registerAssets(manager);

        // Registering and then unregistering a locator for the asset root must leave the locator
        // that registerAssets added for the data folder, so a.txt can still be found.
        manager.registerLocator(Paths.getAssetRoot(), FileLocator.class);
        manager.unregisterLocator(Paths.getAssetRoot(), FileLocator.class);

        assertNotNull(manager.locateAsset(new AssetKey<Object>("a.txt")));
    }

    @Test
    public void registeringAMissingDataFolderCreatesIt() {
        // This folder does not exist yet; registerAssets must create it.
        File data = new File(folder.getRoot(), "new-data");
        System.setProperty("helix.data", data.getPath());
        DesktopAssetManager manager = new DesktopAssetManager(false);

        Paths.registerAssets(manager);

        assertTrue(data.isDirectory());
        // A file that is not there yields null from locateAsset rather than an exception.
        assertNull(manager.locateAsset(new AssetKey<Object>("missing.txt")));
    }
}
