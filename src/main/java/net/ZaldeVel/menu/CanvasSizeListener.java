package net.ZaldeVel.menu;

/**
 * Told by the canvas size popup what the user chose.
 */
public interface CanvasSizeListener
{
    /**
     * The popup was closed with OK (apply true, with the chosen width and height) or Cancel.
     */
    void applySize(boolean apply, int width, int height);

    /**
     * The popup window was closed with its own close button.
     */
    void setEnabled(boolean enabled, int x, int y);
}
