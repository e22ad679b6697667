/*
 * Stand-in for the Baidu location SDK (a device service, not available here): start() hands the
 * listener, on the main thread, the last position Android knows.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers one stored fix at most and ignores the option's scan span and coordinate type,
     * unlike the Baidu SDK, which repeats fixes every scanSpan milliseconds in the requested
     * system.
     */
    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location candidate = manager.getLastKnownLocation(provider);
                if (candidate != null && (last == null || candidate.getTime() > last.getTime())) {
                    last = candidate;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (last != null) {
            final BDLocation fix = new BDLocation(last);
            // delivered later on the main thread, as a location service answers
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (started) {
                        for (BDLocationListener listener : listeners) {
                            listener.onReceiveLocation(fix);
                        }
                    }
                }
            });
        }
    }

    public void stop() {
        started = false;
    }
}
