/*
 * Stand-in for the Baidu map SDK (a map renderer, not available here): it keeps what the app sets
 * (centre, zoom, overlays, popup, route) and draws nothing of the map itself.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain projection (256 * 2^zoom pixels for 360 degrees) around the centre places child views
 * and turns a tap into a tap on the popup, a marker, or the map at that point.
 */
public class MapView extends ViewGroup {
    static final int TOUCH_SLOP = 24;
    GeoPoint center = new GeoPoint(0, 0);
    float zoom = 11;
    PopupOverlay popup;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public float getZoomLevel() {
        return zoom;
    }

    /**
     * Adds no zoom buttons, unlike the Baidu SDK, whose MapView shows them when this is on.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Does nothing here; in the Baidu SDK these pause, resume and free the map's rendering.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public void onRestoreInstanceState(Bundle state) {
    }

    /**
     * Treats latitude linearly, unlike the Baidu map's Mercator projection, so positions drift
     * from the real map away from the centre.
     */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public int[] toPixels(GeoPoint point) {
        double scale = pixelsPerDegree() / 1e6;
        return new int[]{
                getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale),
                getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * scale)};
    }

    public GeoPoint fromPixels(int x, int y) {
        double scale = 1e6 / pixelsPerDegree();
        return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) * scale),
                center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * scale));
    }

    /**
     * Always consumes the touch and acts only on a lifted finger as a tap; drags and pinches
     * neither pan nor zoom as they do in the Baidu SDK.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (popup != null && popup.dispatchTap(x, y, this)) {
                return true;
            }
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i) instanceof ItemizedOverlay
                        && ((ItemizedOverlay<?>) overlays.get(i)).dispatchTap(x, y, this)) {
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int[] at = params.point == null ? new int[]{0, 0} : toPixels(params.point);
            int left = at[0] - child.getMeasuredWidth() / 2 + params.x;
            int top = at[1] - child.getMeasuredHeight() + params.y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        super.updateViewLayout(view, params);
        requestLayout();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
                LayoutParams.BOTTOM_CENTER);
    }

    /** A child view anchored (bottom centre) at a point of the map, moved by x and y pixels. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = 81;
        public GeoPoint point;
        public int x;
        public int y;
        public int align;

        public LayoutParams(int width, int height, GeoPoint point, int align) {
            super(width, height);
            this.point = point;
            this.align = align;
        }
    }
}
