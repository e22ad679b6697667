/*
 * Dialog button listener that closes the dialog and does nothing else.
 */
package www.app.rbclw.aclw.bluetooth;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final BlueControl control;

    DismissListener(BlueControl control) {
        this.control = control;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
