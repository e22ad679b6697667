/*
 * Posted 10 s after a scan starts. It clears scanning, stops the scan and resets the button text,
 * even if the scan was already stopped or restarted.
 */
package www.app.rbclw.aclw.bluetooth;

import android.widget.Button;

import com.yw.ruibin.aclw.R;

class ScanTimeoutRunnable implements Runnable {
    final BlueList activity;

    private final Button button;

    ScanTimeoutRunnable(BlueList activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        activity.scanning = false;
        activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
        button.setText(R.string.scan);
    }
}
