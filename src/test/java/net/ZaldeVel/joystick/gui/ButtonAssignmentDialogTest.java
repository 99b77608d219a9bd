/*
 * Checks that closing ButtonAssignmentDialog ends its InputMonitor thread. The dialog is built on
 * the event dispatch thread over a proxy controller with no components. The running InputMonitor
 * is then found among all live threads, and a WINDOW_CLOSING event is sent to the dialog.
 */
package net.ZaldeVel.joystick.gui;

import static org.junit.Assert.assertFalse;

import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.swing.SwingUtilities;

import net.ZaldeVel.input.InputDevice;
import net.java.games.input.Component;
import net.java.games.input.Controller;

import org.junit.Test;

public class ButtonAssignmentDialogTest {

    @Test
    public void closingTheWindowStopsWatchingTheController() throws Exception {
        InputDevice device = new InputDevice((Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(),
                new Class<?>[] { Controller.class },
                (proxy, method, args) -> method.getName().equals("getComponents") ? new Component[0]
                        : method.getName().equals("poll") ? Boolean.TRUE : null));
        ButtonAssignmentDialog[] dialog = new ButtonAssignmentDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new ButtonAssignmentDialog(null, device, new String[] {"Nick"},
                new boolean[1], new int[] {-1}, new Vector()));
        Thread monitor = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // If several are running the last one seen is kept; if none is running, monitor stays
            // null and join throws.
            monitor = thread instanceof InputMonitor ? thread : monitor;
        }

        SwingUtilities.invokeAndWait(() -> dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING)));
        // join waits at most 2 s and returns either way, so the assertion decides.
        monitor.join(2000L);
        assertFalse(monitor.isAlive());
    }
}
