/*
 * Stand-in for the Baidu location SDK (a device service, not available here): start() hands the
 * listener the last position Android knows.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
