/*
 * Handles the close-system-dialogs broadcast. Only when the reason extra is the home key does it
 * set MainActivity's unlockMode to 2 and store the lock flag in PrefStore.
 */
package www.app.rbclw.aclw.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import www.app.rbclw.aclw.util.PrefStore;

/**
 * On the home key, MainActivity asks for the gesture pattern when it resumes.
 */
class CloseDialogReceiver extends BroadcastReceiver {
    final MainActivity activity;

    CloseDialogReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other reasons for closing system dialogs leave both the mode and the flag as they are. A
        // missing reason extra reads as null, which fails the equals check.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            activity.unlockMode = 2;
            PrefStore.getInstance(context).setLock(true);
        }
    }
}
