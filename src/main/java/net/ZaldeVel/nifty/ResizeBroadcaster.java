/*
 * Singleton that passes screen-size changes to registered SizeListeners in registration order,
 * ignoring repeat registrations.
 */
package net.ZaldeVel.nifty;

import java.util.Vector;

public final class ResizeBroadcaster {
    
    private static ResizeBroadcaster instance = null;
    
    private ResizeBroadcaster() {
    }
    
    public static ResizeBroadcaster getInstance() {
        if (instance == null) {
            instance = new ResizeBroadcaster();
        }
        return instance;
    }
    
    private Vector listeners = new Vector();
    
    public final void addListener(SizeListener listener) {
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }
    
    public final void dispatchSize(int width, int height) {
        for (SizeListener listener : (Vector<SizeListener>) listeners) {
            // Width and height are passed as 0, which AbstractWidget.newSize treats as no size
            // change, so only the screen size matters.
            listener.newSize(width, height, 0, 0);
        }
    }
    
}
