/*
 * Checks that ButtonSetting reads its button from an InputDevice by component index and counts a
 * poll value of 1 as pressed and 0 as not. The JInput Controller and Component interfaces are
 * faked with dynamic proxies.
 */
package net.ZaldeVel.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import net.java.games.input.Component;
import net.java.games.input.Controller;

public class ButtonSettingTest {

    private static Component button(final float value) {
        return (Component) Proxy.newProxyInstance(Component.class.getClassLoader(), new Class<?>[] { Component.class },
                (proxy, method, args) -> method.getName().equals("getPollData") ? value : null);
    }

    private static InputDevice device(final Component... components) {
        return new InputDevice((Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(),
                new Class<?>[] { Controller.class },
                (proxy, method, args) -> method.getName().equals("getComponents") ? components : null));
    }

    @Test
    public void pressedButtonIsActive() {
        InputDevice device = device(button(0.0F), button(1.0F));
        // The second constructor argument picks the component, so b0 reads the released button and
        // b1 the pressed one.
        assertFalse(new ButtonSetting("b0", 0, false, -1).isActive(device));
        assertTrue(new ButtonSetting("b1", 1, false, -1).isActive(device));
    }
}
