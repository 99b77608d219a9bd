/*
 * Starts the console server as a separate java process with this test's class path and a temporary
 * data folder. It types answers into the process's standard input and collects its merged output
 * in a buffer that a reader thread fills. This JVM joins the server as a simulator through the
 * MultiplayerSession singleton, and a RawPilot adds a second pilot where one is needed. The tests
 * check the join listing and the log file, the end of input, stored settings after a restart, and
 * chat in both directions. After each test the pilot is closed, the local session is disconnected
 * and the process is destroyed.
 */
package net.ZaldeVel.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console server in a process of its own, answered through its input, with this JVM joining
 * it as a simulator would.
 */
public class ServerConsoleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private int port;
    private Process server;
    /**
     * A StringBuffer, because the reader thread appends to it while the test thread searches it.
     */
    private final StringBuffer output = new StringBuffer();
    private RawPilot pilot;

    @Before
    public void choosePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
    }

    @After
    public void stopEverything() throws IOException {
        if (pilot != null) {
            pilot.close();
        }
        MultiplayerSession.getInstance().disconnect("test");
        if (server != null) {
            server.destroyForcibly();
        }
    }

    private void launch(String answers) throws IOException {
        // Runs the same java binary as the tests, and the class path below is the tests' own.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dhelix.data=" + folder.getRoot().getPath(), "SERVER");
        // Error output is merged into the same stream, so one reader sees all of it and the error
        // pipe never fills up.
        builder.redirectErrorStream(true);
        // Cleared because a test may launch twice; expect positions then count from the new
        // process's output.
        output.setLength(0);
        server = builder.start();
        final InputStream printed = server.getInputStream();
        Thread reader = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    // Appends each chunk until read returns -1 at the end of the process output.
                    for (int n; (n = printed.read(buffer)) > 0;) {
                        output.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                }
            }
        };
        // A daemon thread, so a reader still blocked on a live process does not keep the test JVM
        // running.
        reader.setDaemon(true);
        reader.start();
        // The answers are written at once; the child reads them as its prompts come.
        type(answers);
    }

    private void type(String text) throws IOException {
        server.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        server.getOutputStream().flush();
    }

    /** Waits until the server has printed the text after the given position. */
    private void expect(String text, int from) throws InterruptedException {
        // Polls every 20 ms for up to 15 s, and fails with the whole output so far in the message.
        long deadline = System.currentTimeMillis() + 15000;
        while (output.indexOf(text, from) < 0) {
            assertTrue("no \"" + text + "\" in:\n" + output, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    private void quit() throws Exception {
        type("Q\n");
        // Q must end the server, and it must exit with status 0 within 15 s.
        assertTrue(server.waitFor(15, TimeUnit.SECONDS));
        assertEquals(0, server.exitValue());
    }

    private void join(String name) {
        // Joins as a client in TCP_UDP_CLIENT_SERVER mode with an empty password, then starts the
        // local session.
        assertTrue(MultiplayerSession.getInstance().joinSession(null, name, "127.0.0.1", port, 0,
                ConnectionMode.TCP_UDP_CLIENT_SERVER, ""));
        MultiplayerSession.getInstance().startSession();
    }

    @Test(timeout = 60000)
    public void joinedSimulatorIsListedAndLogged() throws Exception {
        // Answers L, the session name, the port, and an empty line where the last test gives a
        // password.
        launch("L\nEvening\n" + port + "\n\n");
        expect("Server successfully started.", 0);

        join("Tester");
        expect("Tester joined", 0);
        // The output length before the command, so the status lines are searched for only after
        // it.
        int mark = output.length();
        type("I\n");
        expect("Pilots: 1", mark);
        expect(" Tester 127.0.0.1", mark);

        quit();
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s for the local session to notice that the server has gone.
        while (MultiplayerSession.getInstance().isConnected() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse("the simulator notices the end of the session", MultiplayerSession.getInstance().isConnected());

        // Exactly one file named log*.log must exist in the data folder, and it must hold the join
        // line.
        File[] logs = folder.getRoot().listFiles((dir, name) -> name.startsWith("log") && name.endsWith(".log"));
        assertNotNull(logs);
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("Tester joined"));
    }

    @Test(timeout = 60000)
    public void endOfInputEndsTheCommandLoopAndTheServerServesOn() throws Exception {
        launch("L\nEvening\n" + port + "\n\n");
        expect("Server successfully started.", 0);
        // Closing the child's input makes its next read see end of input.
        server.getOutputStream().close();
        Thread.sleep(1000);
        // indexOf equals lastIndexOf only if the prompt appears at most once, so end of input must
        // not make the command loop prompt again.
        assertEquals("the prompt is shown once", output.indexOf("Your Input:"), output.lastIndexOf("Your Input:"));

        join("Tester");
        expect("Tester joined", 0);
    }

    @Test(timeout = 60000)
    public void storedSettingsAreUsedAfterRestart() throws Exception {
        // The same answers as above, but with the password secret, which the status after the
        // restart must report.
        launch("L\nEvening\n" + port + "\nsecret\n");
        expect("Server successfully started.", 0);
        type("W\n");
        expect("Current settings stored.", 0);
        // destroy is used instead of Q, so the next launch finds only what W stored.
        server.destroy();
        assertTrue(server.waitFor(15, TimeUnit.SECONDS));

        // Launched with no answers; the stored settings make it ask whether to use them.
        launch("");
        expect("Use this data? (Y/N)", 0);
        type("Y\n");
        expect("Server successfully started.", 0);
        int mark = output.length();
        type("I\n");
        // The status line must show the stored name, the port, the mode and that a password is
        // set.
        expect("Session Evening on port " + port + ", TCP/UDP Client/Server, local net, with password", mark);
    }

    @Test(timeout = 60000)
    public void chatLinesTravelBetweenSimulators() throws Exception {
        launch("L\nEvening\n" + port + "\n\n");
        expect("Server successfully started.", 0);
        join("Tester");
        pilot = new RawPilot(port);
        pilot.join("Alice", "");

        pilot.send(new CommandMessage("chat", "hello Tester"));
        long deadline = System.currentTimeMillis() + 5000;
        // Polls the local ChatManager until the relayed line shows up in the form <name> text.
        while (!chatShows("<Alice> hello Tester")) {
            assertTrue("the line arrives in the chat", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }

        // Sent from the local session; the raw pilot must receive it with Tester as the sender.
        MultiplayerSession.getInstance().sendChat("hello Alice");
        CommandMessage line = pilot.readChat();
        assertNotNull(line);
        assertEquals("Tester", line.name);
        assertEquals("hello Alice", line.text);
    }

    private static boolean chatShows(String line) {
        ChatManager chat = ChatManager.getInstance();
        // The entries are walked while holding the session's monitor, so that code synchronized on
        // it cannot run during the walk.
        synchronized (MultiplayerSession.getInstance()) {
            for (ChatMessage entry : chat.entries) {
                if (line.equals("<" + entry.name + "> " + entry.text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
