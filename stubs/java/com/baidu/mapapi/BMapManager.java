/*
 * Stand-in for the Baidu map SDK (a map renderer, not available here): it keeps what the app sets
 * (centre, zoom, overlays, popup, route) and draws nothing of the map itself.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    /** There is no key to check here: the map is always ready. */
    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
