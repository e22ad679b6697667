/*
 * Stand-in for the Baidu map SDK (a map renderer, not available here): it keeps what the app sets
 * (centre, zoom, overlays, popup, route) and draws nothing of the map itself.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
