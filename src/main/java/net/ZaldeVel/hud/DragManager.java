package net.ZaldeVel.hud;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This Singleton manages user dragging of registered objects. It receives
 * the mouse press, release and move actions and moves the object picked
 * by the cursor.
 */
public final class DragManager {
    private static DragManager instance = null;

    private Draggable dragged = null;
    private boolean absolutePositioning = false;
    private float pressX, pressY, startX, startY;

    private HashMap registered = new HashMap();

    // private constructor because Singleton
    private DragManager() { }

    public static DragManager getInstance() {
        if (instance == null) {
            instance = new DragManager();
        }
        return instance;
    }


    //------------------------------------------//
    // methods for object de- and registration  //
    //------------------------------------------//

    public final void register(Draggable object, boolean zoomable) {
        if (!registered.keySet().contains(object)) {
            registered.put(object, zoomable);
        }
    }

    public final void unregister(Draggable object) {
        if (registered.keySet().contains(object)) {
            registered.remove(object);
        }
    }


    //-----------------------------------------------------------//
    // methods for dragging/dropping object and receiving input  //
    //-----------------------------------------------------------//

    // grab an object, no matter whether under mouse cursor or not
    public final void grab(Draggable object) {
        if (dragged != null) {
            return;     // if we're still dragging, sorry
        }
        dragged = object;
        absolutePositioning = true;
        pressX = -1.0f;
        pressY = -1.0f;
        startX = object.getX();
        startY = object.getY();
    }

    // drop the object wherever it is
    public final void drop() {
        dragged = null;
    }

    // initiate dragging for object under cursor (for virtual press action)
    public final boolean press(float cursorX, float cursorY) {

        // first, objects registered with the flag set are picked by a
        // 25 x 25 area at the end of their width
        Iterator iterator = registered.keySet().iterator();
        Draggable entry;
        while (iterator.hasNext()) {
            entry = (Draggable) iterator.next();
            if (((Boolean) registered.get(entry)).booleanValue() == false) {
                continue;   // skip because the flag is not set
            }

            if (cursorX <= entry.getX() + entry.getWidth() - 25) {
                continue;
            }
            if (cursorX >= entry.getX() + entry.getWidth()) {
                continue;
            }
            if (cursorY <= entry.getY()) {
                continue;
            }
            if (cursorY >= entry.getY() + 25.0f) {
                continue;
            }

            dragged = entry;
            absolutePositioning = true;
            pressX = cursorX;
            pressY = cursorY;
            startX = entry.getX();
            startY = entry.getY();
            return true;
        }

        // then, find any object whose area contains the cursor
        iterator = registered.keySet().iterator();
        while (iterator.hasNext()) {
            entry = (Draggable) iterator.next();

            if (cursorX <= entry.getX()) {
                continue;
            }
            if (cursorX >= entry.getX() + entry.getWidth()) {
                continue;
            }
            if (cursorY <= entry.getY()) {
                continue;
            }
            if (cursorY >= entry.getY() + entry.getHeight()) {
                continue;
            }

            dragged = entry;
            absolutePositioning = false;
            pressX = cursorX;
            pressY = cursorY;
            startX = entry.getX();
            startY = entry.getY();
            return true;
        }

        return false;
    }

    // end dragging for last selected object after passing the final
    // cursor position to it
    public final void endDrag(float cursorX, float cursorY) {
        if (dragged == null) {
            return; // if nothing to do, return
        }
        drag(cursorX, cursorY);
        dragged = null;
    }

    // drag last selected object somewhere
    // (for virtual drag action)
    public final boolean drag(float cursorX, float cursorY) {
        if (dragged == null) {
            return false;
        }
        if (absolutePositioning) {
            if (pressX < 0.0f) {
                // use first mouse move for startup
                pressX = cursorX;
                pressY = cursorY;
                return false;
            }
            // now calculate distance traveled
            float deltaX = cursorX - pressX;
            float deltaY = cursorY - pressY;
            if (deltaX * deltaX + deltaY * deltaY > 1.0f) {
                pressX = cursorX;
                pressY = cursorY;
                dragged.flingBy(deltaX, -deltaY);
                return true;
            }
            return false;
        }

        dragged.setPosition(startX + (cursorX - pressX),
            startY + (cursorY - pressY));

        return true;
    }

}
