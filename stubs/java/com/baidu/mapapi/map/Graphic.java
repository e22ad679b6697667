/*
 * Stand-in for the Baidu map SDK (a map renderer, not available here): it keeps what the app sets
 * (centre, zoom, overlays, popup, route) and draws nothing of the map itself.
 */
package com.baidu.mapapi.map;

public class Graphic {
    private final Geometry geometry;
    private final Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
