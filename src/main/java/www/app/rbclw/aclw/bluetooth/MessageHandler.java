/*
 * Handler that passes each message to the base Handler and prints any exception. It changes no
 * state, so a message sent to it has no visible effect.
 */
package www.app.rbclw.aclw.bluetooth;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final BlueControl control;

    MessageHandler(BlueControl control) {
        this.control = control;
    }

    /**
     * Calls the base handler; no action depends on msg.what.
     */
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
