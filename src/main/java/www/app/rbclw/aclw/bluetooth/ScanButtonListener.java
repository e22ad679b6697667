/*
 * Scan button listener: when idle, a tap starts a new 10-second scan; while scanning, a tap closes
 * the list screen.
 */
package www.app.rbclw.aclw.bluetooth;

import android.view.View;

class ScanButtonListener implements View.OnClickListener {
    final BlueList activity;

    ScanButtonListener(BlueList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.scanning) {
            activity.scanLeDevice(true);
        } else {
            activity.finish();
        }
    }
}
