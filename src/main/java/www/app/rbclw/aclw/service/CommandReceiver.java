/*
 * Forwards command broadcasts to the socket. For the Send action it first calls ensureConnected,
 * then sends one string made of the Command extra, the deviceId that Message last learned and the
 * Parameter extra.
 */
package www.app.rbclw.aclw.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommandReceiver extends BroadcastReceiver {

    final Message message;

    CommandReceiver(Message message) {
        super();
        this.message = message;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.fw.gps.jjdz.aclw.Send")) {
            Message.ensureConnected();
            Message.socketClient.send("" + intent.getStringExtra("Command") + "" + message.deviceId + ""
                    + intent.getStringExtra("Parameter") + "");
        }
    }
}
