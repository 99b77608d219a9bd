package net.ZaldeVel.display;

import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.util.TreeSet;

import org.lwjgl.opengl.Display;

/**
 * The screen the simulator runs on: the height of the current window and the widths and heights
 * offered for the canvas, taken from the display modes of the default screen.
 */
public final class DisplayInfo {

    private static DisplayInfo instance;

    private final int[] widths;
    private final int[] heights;

    private DisplayInfo() {
        TreeSet<Integer> widthSet = new TreeSet<Integer>();
        TreeSet<Integer> heightSet = new TreeSet<Integer>();
        DisplayMode[] modes = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDisplayModes();
        for (DisplayMode mode : modes) {
            widthSet.add(mode.getWidth());
            heightSet.add(mode.getHeight());
        }
        widths = toArray(widthSet);
        heights = toArray(heightSet);
    }

    public static DisplayInfo getInstance() {
        if (instance == null) instance = new DisplayInfo();
        return instance;
    }

    private static int[] toArray(TreeSet<Integer> values) {
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values) result[i++] = value;
        return result;
    }

    /** The height of the simulator window. */
    public int getHeight() {
        return Display.getHeight();
    }

    /** The distinct screen widths, smallest first. */
    public int[] getWidths() {
        return widths;
    }

    /** The distinct screen heights, smallest first. */
    public int[] getHeights() {
        return heights;
    }
}
