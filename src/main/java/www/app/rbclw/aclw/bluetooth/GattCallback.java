/*
 * Receives GATT events for the control screen's connection. A connect interrupts
 * control.connectThread and starts service discovery; a disconnect clears the connected state and
 * dismisses the progress dialog. After services are found, it enables notifications on the Rx
 * characteristic and waits five seconds. It then stores the address, sends an initial command and
 * starts the countdown. Reads and notifications on that characteristic are turned into hex and
 * passed to control.handleNotification.
 */
package www.app.rbclw.aclw.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import www.app.rbclw.aclw.util.PrefStore;

// Implements callback methods for GATT events that the app cares about
class GattCallback extends BluetoothGattCallback {
    final BlueControl control;

    GattCallback(BlueControl control) {
        this.control = control;
    }

    // Handle connection state changes
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        // After connecting, discover services
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Stops the connect thread once connected; it is null when no attempt has started it.
            if (control.connectThread != null) {
                control.connectThread.interrupt();
            }
            Log.i("Bluetooth", "Connected to GATT server.");
            // Discovery starts on control.gatt, not on the gatt argument, and its boolean result
            // is only logged.
            Log.i("Bluetooth", "Attempting to start service discovery:" +
                    control.gatt.discoverServices());

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.i("Bluetooth", "Disconnected from GATT server.");
            // Any disconnect clears the connected state here, including one asked for by
            // DisconnectHandler.
            control.setConnected(false);

            // A disconnect sends what 0 to progressHandler.
            control.progressHandler.sendEmptyMessage(0);
        }
    }

    // Subscribe to Rx notifications once services are discovered
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery is only logged: nothing is subscribed and the connected flag is not
        // set.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.w("Bluetooth", "mBluetoothGatt = " + control.gatt);

            // Subscribe to Rx events
            BluetoothGattService rxService = gatt
                    .getService(BlueControl.SERVICE_UUID);
            // A missing service or characteristic ends setup after a log line, and the link stays
            // open without notifications.
            if (rxService == null) {
                Log.i("Bluetooth", "Rx service not found!");
                return;
            }
            BluetoothGattCharacteristic rxChar = rxService
                    .getCharacteristic(BlueControl.RX_CHAR_UUID);
            if (rxChar == null) {
                Log.i("Bluetooth", "Rx charateristic not found!");
                return;
            }
            // BLE notifications need both steps: enabling them locally and writing
            // ENABLE_NOTIFICATION_VALUE to the client config descriptor.
            control.gatt.setCharacteristicNotification(rxChar, true);
            BluetoothGattDescriptor descriptor = rxChar
                    .getDescriptor(BlueControl.CLIENT_CONFIG_UUID);
            descriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
            try {
                // Waits 5 s after the descriptor write before marking the link usable. An
                // interrupt cuts the wait short, and the catch runs the same steps at once.
                Thread.sleep(5000L);
                PrefStore.getInstance(control).setBleAddress(control.deviceAddress);
                control.setConnected(true);
                control.sendCommand("00", "00");
                control.countDownTimer.start();
                // The connecting dialog is dismissed only after the first command has been sent.
                control.progressHandler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
                PrefStore.getInstance(control).setBleAddress(control.deviceAddress);
                control.setConnected(true);
                control.sendCommand("00", "00");
                control.countDownTimer.start();
                control.progressHandler.sendEmptyMessage(0);
            }
        } else {
            Log.w("Bluetooth", "onServicesDiscovered received: " + status);
        }
    }

    // Handle the result of a characteristic read
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        // Handles only successful reads of the Rx characteristic; bytesToHex turns the value into
        // a string, the same way as for a notification.
        if ((status == BluetoothGatt.GATT_SUCCESS)
                && (BlueControl.RX_CHAR_UUID.equals(characteristic.getUuid()))) {
            String cmd = BlueControl.bytesToHex(characteristic.getValue());
            Log.i("Bluetooth", "Receive:" + cmd);
            control.handleNotification(cmd);
        }
    }

    // Handle Rx data each time a notification arrives
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        System.out.println("onCharacteristicChanged");
        // Filters by UUID only, so changes on any characteristic other than Rx are ignored.
        if (BlueControl.RX_CHAR_UUID
                .equals(characteristic.getUuid())) {
            String cmd = BlueControl.bytesToHex(characteristic.getValue());
            Log.i("Bluetooth", "Receive:" + cmd);
            control.handleNotification(cmd);
        }
    }
}
