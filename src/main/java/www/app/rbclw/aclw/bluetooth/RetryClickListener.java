package www.app.rbclw.aclw.bluetooth;

import android.content.DialogInterface;

// Confirm button of the connect-first dialog: opens the device list
class RetryClickListener implements DialogInterface.OnClickListener {
    final BlueControl control;

    RetryClickListener(BlueControl control) {
        this.control = control;
    }

    /**
     * Dismisses first, then replays a tap on the device list button so the same path runs as a real
     * press.
     */
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        control.listButton.performClick();
    }
}
