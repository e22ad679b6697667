/*
 * On any message, connects to the device at control.deviceAddress. It first drops the current
 * link, then reuses the cached GATT object for that address if one exists. If none exists, it
 * opens a new one.
 */
package www.app.rbclw.aclw.bluetooth;

import android.os.Handler;
import android.os.Message;

// Attempt to establish a BLE connection
class ConnectHandler extends Handler {
    final BlueControl control;

    ConnectHandler(BlueControl control) {
        this.control = control;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Cancel previous connections
        if (control.gatt != null) {
            control.gatt.disconnect();
        }

        // Called before connecting; GattCallback interrupts control.connectThread once the link is
        // up.
        control.startConnectThread();

        control.device = control.bluetoothAdapter.getRemoteDevice(control.deviceAddress);
        if (control.gattByAddress.containsKey(control.deviceAddress) &&
                (control.gattByAddress.get(control.deviceAddress) != null)) {
            control.gatt = control.gattByAddress.get(control.deviceAddress);
            control.gatt.connect();
        } else {
            // Opens with autoConnect true and caches the object, so a later attempt for the same
            // address calls connect on it instead of opening another.
            control.gatt = control.device.connectGatt(control, true, control.gattCallback);

            control.gattByAddress.put(control.deviceAddress, control.gatt);
        }

        // Sends what 1 to progressHandler after every connect attempt.
        control.progressHandler.sendEmptyMessage(1);
    }
}
