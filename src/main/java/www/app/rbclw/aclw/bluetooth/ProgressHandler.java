/*
 * Shows a cancelable connecting dialog on what 1 and dismisses it on any other value.
 * ConnectHandler sends 1 on each attempt; GattCallback sends 0 after setup or on a disconnect.
 */
package www.app.rbclw.aclw.bluetooth;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.yw.ruibin.aclw.R;

// Show or dismiss the connecting progress dialog
class ProgressHandler extends Handler {
    final BlueControl control;

    ProgressHandler(BlueControl control) {
        this.control = control;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // Each 1 creates a new dialog and overwrites the field, so a later 0 dismisses only
            // the latest dialog.
            control.progressDialog = new ProgressDialog(control);
            control.progressDialog.setMessage(control.getResources().getString(R.string.connecting));
            control.progressDialog.setCancelable(true);
            control.progressDialog.show();
        } else {
            if (control.progressDialog != null) {
                control.progressDialog.dismiss();
            }
        }
    }
}
