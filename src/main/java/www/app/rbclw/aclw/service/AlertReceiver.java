/*
 * Receives the repeating alarm broadcast that Alert registers for and turns each one into a poll
 * message on Alert's handler.
 */
package www.app.rbclw.aclw.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertReceiver extends BroadcastReceiver {
    final Alert alert;

    AlertReceiver(Alert alert) {
        super();
        this.alert = alert;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        alert.handler.sendEmptyMessage(0);
    }
}
