/*
 * Handles the close-system-dialogs broadcast and sets PrefStore's lock flag only when the reason
 * extra is the home key. Unlike the two activity receivers, it changes no activity state.
 */
package www.app.rbclw.aclw.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import www.app.rbclw.aclw.util.PrefStore;

/**
 * The home key leaves the app: lock it, so that coming back asks for the gesture pattern.
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            PrefStore.getInstance(context).setLock(true);
        }
    }
}
