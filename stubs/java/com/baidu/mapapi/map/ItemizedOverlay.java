/*
 * Stand-in for the Baidu map SDK (a map renderer, not available here): it keeps what the app sets
 * (centre, zoom, overlays, popup, route) and draws nothing of the map itself.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/** Markers; a tap near one calls onTap(index), a tap elsewhere onTap(point, mapView). */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final ArrayList<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public void removeAll() {
        items.clear();
    }

    public ArrayList<Item> getAllItem() {
        return items;
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    boolean dispatchTap(int x, int y, MapView mapView) {
        for (int i = items.size() - 1; i >= 0; i--) {
            int[] at = mapView.toPixels(items.get(i).getPoint());
            if (Math.abs(at[0] - x) <= MapView.TOUCH_SLOP && Math.abs(at[1] - y) <= MapView.TOUCH_SLOP) {
                return onTap(i);
            }
        }
        return onTap(mapView.fromPixels(x, y), mapView);
    }
}
