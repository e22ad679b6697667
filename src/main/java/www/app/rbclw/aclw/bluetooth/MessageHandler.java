package www.app.rbclw.aclw.bluetooth;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final BlueControl control;

    MessageHandler(BlueControl control) {
        this.control = control;
    }

    /**
     * Calls the base handler. msg.what is read but no action depends on it.
     */
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            int state = msg.what;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
