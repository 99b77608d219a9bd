/*
 * Tests activation and program download against a local DownloadServer that answers 403 to
 * register5.php and to any .jar. Files are placed at both paths, so only that refusal can make the
 * calls fail. The test checks that both calls return false, that the installed jar keeps its
 * bytes, and that nothing else appears in the install folder.
 */
package net.ZaldeVel.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DownloadServer;

/**
 * Activation against the stand-in registration server, which refuses every key.
 */
public class JarUpdaterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DownloadServer standIn;

    private File server;

    @Before
    public void startStandIn() throws IOException {
        server = folder.newFolder("server");
        standIn = new DownloadServer(server, 0);
        // Only the server address is set here. The install folder is passed to the calls directly.
        System.setProperty("helix.downloadServer", standIn.getAddress());
    }

    @After
    public void stopStandIn() {
        standIn.stop();
        System.clearProperty("helix.downloadServer");
    }

    @Test(timeout = 20000)
    public void refusedActivationLeavesTheInstallationAsItWas() throws IOException {
        // a full program is there to be had, yet the stand-in hands out neither it nor a registration
        File offered = new File(server, "T/TesterName/HeliX5.jar");
        offered.getParentFile().mkdirs();
        // The served files are filled with zero bytes. Their contents never reach the client,
        // because the server refuses these paths.
        Files.write(offered.toPath(), new byte[1600000]);
        Files.write(new File(server, "register5.php").toPath(), new byte[1600000]);
        File install = folder.newFolder("install");
        byte[] program = "the demo program".getBytes(StandardCharsets.UTF_8);
        File jar = new File(install, "HeliX5.jar");
        Files.write(jar.toPath(), program);
        // The directory is passed with a trailing separator, as a prefix for file names.
        String dir = install.getPath() + File.separator;

        assertFalse(JarUpdater.registerAndDownload("Tester Name", dir, 1234567890123L));
        assertFalse(JarUpdater.downloadJar("Tester Name", dir));

        // A replaced or partly written jar would differ from the bytes written above.
        assertArrayEquals(program, Files.readAllBytes(jar.toPath()));
        // Only HeliX5.jar may be present; any temporary or downloaded file would raise the count.
        assertEquals("nothing was added beside the program", 1, install.list().length);
    }
}
