/*
 * Handles a tap on a device row: stops the scan and returns the device address to the calling
 * activity as its result.
 */
package www.app.rbclw.aclw.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class DeviceClickListener implements AdapterView.OnItemClickListener {
    final BlueList activity;

    DeviceClickListener(BlueList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position indexes the same devices list the adapter shows, so the row and the device
        // match.
        BluetoothDevice device = activity.devices.get(position);

        // Stopped before finishing; onStop would stop it again later.
        activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);

        // Return the selected device address to the caller
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Sets RESULT_OK with the address under EXTRA_DEVICE; leaving through the back button sets
        // no result.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
