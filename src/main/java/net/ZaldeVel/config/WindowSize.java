package net.ZaldeVel.config;

import java.util.StringTokenizer;

/**
 * The size and position of the application window, stored in the preferences as
 * "width,height,x,y".
 */
public final class WindowSize {

    private final int width;
    private final int height;
    private final int x;
    private final int y;

    public WindowSize(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    /**
     * Reads a string written by toSettingsString. Null or anything else than four integers gives
     * the default.
     */
    public static WindowSize fromSettingsString(String text, WindowSize def) {
        if (text == null) return def;
        StringTokenizer tokenizer = new StringTokenizer(text, ",");
        if (tokenizer.countTokens() != 4) return def;
        try {
            return new WindowSize(Integer.parseInt(tokenizer.nextToken().trim()),
                    Integer.parseInt(tokenizer.nextToken().trim()),
                    Integer.parseInt(tokenizer.nextToken().trim()),
                    Integer.parseInt(tokenizer.nextToken().trim()));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String toSettingsString() {
        return width + "," + height + "," + x + "," + y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
