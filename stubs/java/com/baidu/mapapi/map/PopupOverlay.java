/*
 * Stand-in for the Baidu map SDK (a map renderer, not available here): it keeps what the app sets
 * (centre, zoom, overlays, popup, route) and draws nothing of the map itself.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A bubble above a point; a tap on it calls the listener. */
public class PopupOverlay extends Overlay {
    private final PopupClickListener listener;
    private Bitmap[] bitmaps;
    private GeoPoint point;
    private int yOffset;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.listener = listener;
        mapView.popup = this;
    }

    public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
        this.bitmaps = bitmaps;
        this.point = point;
        this.yOffset = yOffset;
    }

    public void hidePop() {
        bitmaps = null;
        point = null;
    }

    public boolean isShowing() {
        return point != null;
    }

    boolean dispatchTap(int x, int y, MapView mapView) {
        if (point == null) {
            return false;
        }
        int[] at = mapView.toPixels(point);
        // Tests only the first bitmap and always reports index 0; the Baidu SDK reports which
        // side-by-side bitmap was tapped.
        Bitmap bitmap = bitmaps[0];
        int top = at[1] - yOffset - bitmap.getHeight();
        if (Math.abs(x - at[0]) <= bitmap.getWidth() / 2 && y >= top && y <= at[1] - yOffset) {
            listener.onClickedPopup(0);
            return true;
        }
        return false;
    }
}
