/*
 * Runs on the UI thread, posted by a scan-result runnable, and hands one scanned device and its
 * signal strength to the list activity's addDevice.
 */
package www.app.rbclw.aclw.bluetooth;

import android.bluetooth.BluetoothDevice;

class AddDeviceRunnable implements Runnable {
    final ScanDeviceRunnable runnable;
    private final int rssi;
    private final BluetoothDevice device;

    AddDeviceRunnable(ScanDeviceRunnable runnable, BluetoothDevice device, int rssi) {
        this.runnable = runnable;
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        runnable.scanCallback.activity.addDevice(device, rssi);
    }
}
