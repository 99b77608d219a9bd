package net.ZaldeVel.menu;

import java.awt.Desktop;
import java.lang.reflect.Method;

/**
 * Connects the Mac application menu's Quit and Preferences items to methods of the application.
 */
final class MacAdapter {

    private MacAdapter() {
    }

    /**
     * Quit from the Mac menu calls the method on the target. The system quit is cancelled, so the
     * method decides whether the program ends.
     */
    static void setQuitHandler(final Object target, final Method method) {
        Desktop.getDesktop().setQuitHandler((event, response) -> {
            invoke(target, method);
            response.cancelQuit();
        });
    }

    /** Preferences from the Mac menu calls the method on the target. */
    static void setPreferencesHandler(final Object target, final Method method) {
        Desktop.getDesktop().setPreferencesHandler(event -> invoke(target, method));
    }

    private static void invoke(Object target, Method method) {
        try {
            method.invoke(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
