/*
 * Sets up process-wide services when the app starts. It publishes itself through getInstance,
 * creates and initialises the map manager, and registers HomeKeyReceiver for the
 * close-system-dialogs broadcast. MapGeneralListener reports the map network and permission
 * results as toasts and clears mapReady when permission code 300 arrives, so other code can check
 * the map through the shared instance.
 */
package www.app.rbclw.aclw.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.HashMap;

import www.app.rbclw.aclw.broadcast.HomeKeyReceiver;

public class GPSApplication extends Application {
    private static GPSApplication instance = null;
    public boolean mapReady = true;
    public BMapManager mapManager = null;

    private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
    private HomeKeyReceiver homeKeyReceiver;

    public void onCreate() {
        super.onCreate();
        // Set before initMap because toasts from initMap and MapGeneralListener go through
        // getInstance; before this line getInstance returns null.
        instance = this;
        ContextInitializer.getInstance().init(getApplicationContext());
        initMap(this);
        homeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void initMap(Context context) {
        // The manager is created once and reused, but init runs on every call with a new listener.
        if (mapManager == null) {
            mapManager = new BMapManager(context);
        }
        if (!mapManager.init(new MapGeneralListener())) {
            Toast.makeText(GPSApplication.getInstance().getApplicationContext(),
                    "", Toast.LENGTH_LONG).show();
        }
    }

    public static GPSApplication getInstance() {
        return instance;
    }

    /**
     * The platform does not call onTerminate on production devices, so the receiver normally stays
     * registered for the life of the process.
     */
    public void onTerminate() {
        super.onTerminate();
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    public static class MapGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            // Code 2 shows a network error message and code 3 an empty toast; any other code does
            // nothing.
            if (iError == 2) {
                Toast.makeText(GPSApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                        Toast.LENGTH_LONG).show();
            } else if (iError == 3) {
                Toast.makeText(GPSApplication.getInstance().getApplicationContext(),
                        "", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            if (iError == 300) {
                Toast.makeText(GPSApplication.getInstance().getApplicationContext(),
                        "",
                        Toast.LENGTH_LONG).show();
                // mapReady starts true, and only this permission result turns it false; nothing
                // here sets it back.
                GPSApplication.getInstance().mapReady = false;
            }
        }
    }
}
