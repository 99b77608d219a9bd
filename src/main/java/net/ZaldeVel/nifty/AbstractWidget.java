/*
 * Base for on-screen widgets that keep a Nifty element inside the display. Each widget registers
 * with ResizeBroadcaster when constructed. On each size broadcast, newSize clamps any requested
 * size to the min/max bounds, pushes the element back on-screen, calls onResize after a size
 * change and re-lays out the parent. show repositions the element so at least a third of the
 * widget stays on the display before making it visible. Subclasses must assign element; until then
 * hide, show and newSize do nothing.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.tools.SizeValue;

import net.ZaldeVel.hud.Draggable;

import org.lwjgl.opengl.Display;

public abstract class AbstractWidget implements Draggable, SizeListener
{
    /**
     * Set by subclasses once their element is built; getX and getY dereference it, so they require
     * it to be set.
     */
    protected Element element = null;
    
    protected int width, height;
    
    private int minWidth;
    private int maxWidth;
    
    private int minHeight;
    private int maxHeight;
    
    @Override
    public void newSize(int screenWidth, int screenHeight, int width, int height) {
        if (element != null) {
            //  Check element location & size
            boolean layoutRequired = false;
            boolean resized = false;
            int locationX = element.getX();
            int locationY = element.getY();
            // A width of 0 means no change, and ResizeBroadcaster always passes 0, so broadcasts
            // only run the position checks below. The min clamp runs before the max clamp, so max
            // wins if the bounds cross.
            if (width != 0 && width != this.width) {
                this.width = width;
                if (this.width < minWidth) {
                    this.width = minWidth;
                }
                if (this.width > maxWidth) {
                    this.width = maxWidth;
                }
                element.setConstraintWidth(new SizeValue(this.width + "px"));
                resized = true;
            }
            if (height != 0 && height != this.height) {
                this.height = height;
                if (this.height < minHeight) {
                    this.height = minHeight;
                }
                if (this.height > maxHeight) {
                    this.height = maxHeight;
                }
                element.setConstraintHeight(new SizeValue(this.height + "px"));
                resized = true;
            }
            //  X
            if (screenWidth > 0 && locationX + this.width > screenWidth) {
                element.setConstraintX(new SizeValue((screenWidth - this.width) + "px"));
                layoutRequired = true;
            }
            //  Y
            if (screenHeight > 0 && locationY + this.height > screenHeight) {
                element.setConstraintY(new SizeValue((screenHeight - this.height) + "px"));
                layoutRequired = true;
            }
            // onResize runs before the parent re-layout, so constraints it changes are applied in
            // the same pass.
            if (resized == true) {
                onResize();
            }
            if (layoutRequired == true || resized == true) {
                element.getParent().layoutElements();
            }
        }
    }
    
    /**
     * Hook called from newSize only when width or height actually changed; does nothing by
     * default.
     */
    protected void onResize() {
    }

    public AbstractWidget(int width, int height, int minWidth, int maxWidth, int minHeight, int maxHeight) {
        this.width = width;
        this.height = height;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        ResizeBroadcaster.getInstance().addListener(this);
    }
    
    public AbstractWidget(int height) {
        this(200, 200, 100, 800, 200, 600);
    }

    public void hide() {
        if (element != null) {
            element.hide();
        }
    }
    
    public void show() {
        if (element != null) {
            //  Layout
            int x = element.getX();
            int y = element.getY();
            int screenwidth = Display.getWidth();
            int screenheight = Display.getHeight();
            // Keeps at least a third on-screen: width 300 at x 750 on an 800-pixel display gives
            // 850 > 800, so x becomes 700.
            if (x + (width / 3) > screenwidth) {
                element.setConstraintX(new SizeValue((screenwidth - (width / 3)) + "px"));
            }
            if (y + (height / 3) > screenheight) {
                element.setConstraintY(new SizeValue((screenheight - (height / 3)) + "px"));
            }
            // A negative y is reset to 10px; this check runs after the bottom clamp, so it wins
            // over it.
            if (y < 0) {
                element.setConstraintY(new SizeValue("10px"));
            }
            // Re-laying out the parent applies the new constraints before the element becomes
            // visible.
            element.getParent().layoutElements();
            element.show();
        }
    }
    
    @Override
    public final float getX() {
        return element.getX();
    }
    
    @Override
    public final float getY() {
        return element.getY();
    }
    
    @Override
    public float getWidth() {
        return width;
    }
    
    @Override
    public float getHeight() {
        return height;
    }
    
    /**
     * Ignores the requested position, leaving the element where it is.
     */
    @Override
    public final void setPosition(float x, float y) {
    }
    
    @Override
    public void flingBy(float deltaX, float deltaY) {
    }

}
