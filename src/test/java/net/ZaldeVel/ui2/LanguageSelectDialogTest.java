/*
 * Tests the first-start language dialog. On the event thread it collects every JButton in the
 * dialog's content tree. For each of the first eleven buttons it renders the icon to pixels,
 * clicks the button and records the locale of the current Localization bundle. Both sets must
 * reach eleven, which holds only if no two flags share an image or a language.
 */
package net.ZaldeVel.ui2;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import net.ZaldeVel.locale.Localization;

import org.junit.After;
import org.junit.Test;

/** The first start's language dialog, which shows each language as its flag. */
public class LanguageSelectDialogTest {

    @After
    public void backToEnglish() {
        // Localization is a shared instance, so without this reset the last clicked language would
        // leak into later tests.
        Localization.getInstance().setLocale("en", "US");
    }

    @Test
    public void eachSelectableFlagShowsItsOwnImageAndGivesItsOwnLanguage() throws Exception {
        // These are sets, so identical pixel strings or locales collapse, and their sizes count
        // distinct values only.
        Set<String> images = new HashSet<>();
        Set<String> languages = new HashSet<>();
        SwingUtilities.invokeAndWait(() -> {
            List<JButton> flags = new ArrayList<>();
            collect(new LanguageSelectDialog().getContentPane(), flags);
            // All twelve buttons are expected, in the order getComponents reaches them.
            assertEquals(12, flags.size());
            // the last flag can't be chosen
            for (JButton flag : flags.subList(0, 11)) {
                // The icon is captured before the click, in case the click changes what is shown.
                images.add(pixels(flag.getIcon()));
                flag.doClick();
                // Locale.toString gives a form such as "en_US", which is compared as a plain
                // string.
                languages.add(Localization.getInstance().getBundle().getLocale().toString());
            }
        });
        assertEquals("distinct flags", 11, images.size());
        assertEquals("bundles of their own", 11, languages.size());
    }

    /**
     * JButton is tested first, so a button's own children are never searched and it is added only
     * once.
     */
    private static void collect(Container container, List<JButton> buttons) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton) {
                buttons.add((JButton) component);
            } else if (component instanceof Container) {
                collect((Container) component, buttons);
            }
        }
    }

    /**
     * Paints the icon onto an RGB image of its own size and flattens every pixel into one string.
     * Two icons therefore compare equal only when every pixel matches. A zero-sized icon makes the
     * BufferedImage constructor throw.
     */
    private static String pixels(Icon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        icon.paintIcon(null, image.getGraphics(), 0, 0);
        return Arrays.toString(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
    }
}
