/*
 * Shows a long toast on the control screen. Any what other than -1 is used as a string resource
 * id. -1 shows String.valueOf(msg.obj), so a null obj shows "null".
 */
package www.app.rbclw.aclw.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// Display toast messages on the UI thread
class ToastHandler extends Handler {
    final BlueControl control;

    ToastHandler(BlueControl control) {
        this.control = control;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            if (msg.what != -1) {
                Toast.makeText(control, msg.what,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(control, String.valueOf(msg.obj),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
