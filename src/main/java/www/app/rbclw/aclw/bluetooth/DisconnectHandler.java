/*
 * On any message, disconnects the current GATT link if there is one. The object stays in
 * control.gatt, so a later connect can reuse it.
 */
package www.app.rbclw.aclw.bluetooth;

import android.os.Handler;
import android.os.Message;

class DisconnectHandler extends Handler {
    final BlueControl control;

    DisconnectHandler(BlueControl control) {
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (control.gatt != null) {
            control.gatt.disconnect();
        }
    }
}
