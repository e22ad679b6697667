/*
 * Runs on the UI thread and posts an AddDeviceRunnable. runOnUiThread runs it at once when already
 * on that thread, so addDevice always runs on the UI thread.
 */
package www.app.rbclw.aclw.bluetooth;

import android.bluetooth.BluetoothDevice;

class ScanDeviceRunnable implements Runnable {
    final ScanCallback scanCallback;
    private final BluetoothDevice device;
    private final int rssi;

    ScanDeviceRunnable(ScanCallback scanCallback, BluetoothDevice device, int rssi) {
        this.scanCallback = scanCallback;
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        scanCallback.activity.runOnUiThread(new AddDeviceRunnable(this, device, rssi));
    }
}
