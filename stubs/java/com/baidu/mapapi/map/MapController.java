/*
 * Stand-in for the Baidu map SDK (a map renderer, not available here): it keeps what the app sets
 * (centre, zoom, overlays, popup, route) and draws nothing of the map itself.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void enableClick(boolean enable) {
    }

    public void setZoom(float zoom) {
        mapView.zoom = zoom;
        mapView.requestLayout();
    }

    public void setCenter(GeoPoint center) {
        mapView.center = center;
        mapView.requestLayout();
    }

    /**
     * Jumps straight to the point, where the Baidu SDK pans there with an animation.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
