/*
 * On any message, starts a new thread that runs a blink sequence on the control screen's handlers.
 * Each message starts its own thread, so repeated messages can run at the same time. Exceptions
 * are printed, not propagated.
 */
package www.app.rbclw.aclw.bluetooth;

import android.os.Handler;
import android.os.Message;

// Start a short blink sequence on a background thread
class BlinkHandler extends Handler {
    final BlueControl control;

    BlinkHandler(BlueControl control) {
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            new Thread(new BlinkSequenceRunnable(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
