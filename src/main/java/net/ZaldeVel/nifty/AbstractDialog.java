/*
 * Base for fixed-size dialog windows built on AbstractWidget. It fixes the width at 300, pins both
 * height bounds to the requested height and takes the screen and Nifty instance from the game
 * context. The mouse cursor is suppressed while the dialog is shown.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.CursorManager;
import net.ZaldeVel.app.GameContext;

public abstract class AbstractDialog extends AbstractWidget { 
    
    Screen screen;
    Nifty nifty;
    GameContext simulation;
    Element parent;

    //  The given width is ignored, dialogs are always 300px wide
    public AbstractDialog(int width, int height, GameContext simulation, Element parent) {
        // Min and max width are both 300, and min and max height both equal height, so newSize
        // clamps any resize back to these values.
        super(300, height, 300, 300, height, height);
        this.simulation = simulation;
        this.parent = parent;
        screen = simulation.getScreen();
        nifty = simulation.getNifty();
    }

    @Override
    public final float getWidth() {
        return width;
    }
    
    @Override
    public final float getHeight() {
        return height;
    }
    
    @Override
    public final void flingBy(float deltaX, float deltaY) {
    }
    
    @Override
    public final void hide() {
        super.hide();
        CursorManager.getInstance().setSuppressed(false);
    }

    @Override
    public final void show() {
        super.show();
        CursorManager.getInstance().setSuppressed(true);
    }
}
