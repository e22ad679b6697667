/*
 * Receives LE scan results and posts each device and its RSSI to the list activity's UI thread;
 * the scan record bytes are ignored.
 */
package www.app.rbclw.aclw.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ScanCallback implements BluetoothAdapter.LeScanCallback {
    final BlueList activity;

    ScanCallback(BlueList activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi,
                         byte[] scanRecord) {
        activity.runOnUiThread(new ScanDeviceRunnable(this, device, rssi));
    }
}
