package net.ZaldeVel.app;

import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.scene.Waypoint;

/**
 * A map of the flight with its waypoints and input channels. This program draws no map, so the
 * game context's map fields stay null and their callers skip them.
 */
public interface MapView {

    void refresh();

    void setZoom(int zoom);

    void setZoomLevel(int level);

    void addChannel(InputChannel channel);

    void addWaypoint(Waypoint waypoint);
}
