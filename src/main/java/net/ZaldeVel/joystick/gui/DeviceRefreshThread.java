/*
 * Polls the device's controller every 50 ms in a loop until the package-visible stopped flag is
 * set. Interrupts are swallowed, so they do not end the loop.
 */
package net.ZaldeVel.joystick.gui;

import net.ZaldeVel.input.InputDevice;

public final class DeviceRefreshThread extends Thread {
    private InputDevice device;
    boolean stopped = false;

    public DeviceRefreshThread(InputDevice device) {
        this.device = device;
    }

    @Override
    public final void run() {
        while (!this.stopped) {
            this.device.getController().poll();

            try {
                Thread.sleep(50L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
