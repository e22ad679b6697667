/*
 * Stand-in for the Baidu map SDK (a map renderer, not available here): it keeps what the app sets
 * (centre, zoom, overlays, popup, route) and draws nothing of the map itself.
 */
package com.baidu.mapapi.map;

/** The user's own position on the map. */
public class MyLocationOverlay extends Overlay {
    private LocationData data;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public LocationData getMyLocation() {
        return data;
    }

    public void enableCompass() {
        compass = true;
    }

    protected boolean dispatchTap() {
        return false;
    }
}
