/*
 * File chooser whose dialog stays above other windows; the string constructor argument is
 * JFileChooser's starting directory path.
 */
package net.ZaldeVel.util;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public final class TopFileChooser extends JFileChooser {

    @Override
    public final JDialog createDialog(Component comp) {
        final JDialog dialog = super.createDialog(comp);
        dialog.setAlwaysOnTop(true);
        return dialog;
    }

    public TopFileChooser(final String s) {
        super(s);
    }
}
