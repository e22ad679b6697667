/*
 * Stand-in for the Baidu location SDK (a device service, not available here): start() hands the
 * listener the last position Android knows.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public float getDerect() {
        return location.getBearing();
    }
}
