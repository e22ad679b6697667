/*
 * Activity that scans for BLE devices and returns the chosen address. onCreate checks for BLE
 * support and an adapter, then populateList binds a list adapter to the shared devices list and
 * rssiMap and starts a 10-second scan. Scan results reach addDevice on the UI thread, which keeps
 * one entry per address and refreshes the list. Tapping an entry stops the scan and finishes with
 * RESULT_OK, with the address under BluetoothDevice.EXTRA_DEVICE. Pausing the activity stops the
 * scan.
 */
package www.app.rbclw.aclw.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueList extends Activity {

    /**
     * Main-thread handler that is used only to post the scan timeout.
     */
    private Handler handler;
    /** True while an LE scan is running. */
    boolean scanning;


    private ImageButton backButton;
    /**
     * emptyView is the placeholder shown while no device is listed; addDevice hides it when the
     * first new device arrives.
     */
    private TextView titleView,emptyView;
    private ServiceConnection serviceConnection=null;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_blelist);
        initViews();
    }

    private void initViews() {
        backButton =(ImageButton)this.findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener(this));
        titleView =(TextView)this.findViewById(R.id.tvTitle);
        titleView.setText(R.string.select_device);
        emptyView = (TextView)this.findViewById(R.id.empty);
        Button scanButton = (Button) findViewById(R.id.btn_cancel);
        scanButton.setOnClickListener(new ScanButtonListener(this));
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Gravity TOP with y = 200 places the window 200 pixels below the top edge.
        wl.gravity = Gravity.TOP;
        wl.y = 200;

        // Must exist before populateList runs, because scanLeDevice posts the timeout on it.
        handler = new Handler();

        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            // finish alone does not leave this method, so the return keeps the adapter lookup from
            // running.
            return;
        }

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }else{
            // The list and the scan are set up only when an adapter exists.
            this.populateList();
        }

    }

    /**
     * Devices in discovery order. The same list object is given to deviceAdapter, so an add here
     * followed by notifyDataSetChanged updates the view. DeviceClickListener indexes it by row
     * position.
     */
    List<BluetoothDevice> devices;
    /**
     * Latest RSSI for each address. getView reads an entry for every listed device, so addDevice
     * stores the entry before adding the device.
     */
    Map<String, Integer> rssiMap;
    private DeviceAdapter deviceAdapter;
    /**
     * Null until initViews finds an adapter; onStop, onDestroy and the stop branch of scanLeDevice
     * check it for that reason.
     */
    BluetoothAdapter bluetoothAdapter;
    private AdapterView.OnItemClickListener onDeviceClickListener = new DeviceClickListener(this);
    private void populateList() {
        Log.d("DeviceListActivity", "populateList");
        // Initializing the ListAdapter
        devices = new ArrayList<BluetoothDevice>();
        deviceAdapter = new DeviceAdapter(this, devices);
        rssiMap = new HashMap<String, Integer>();
        // Locating device ListView
        ListView deviceListView = (ListView) findViewById(R.id.new_devices);

        // Setting ListAdapter
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(onDeviceClickListener);

        this.scanLeDevice(true);
    }

    /**
     * Adapter over the shared devices list; a row's position is both its item id and its index.
     */
    class DeviceAdapter extends BaseAdapter {
        Context context;
        List<BluetoothDevice> devices;
        LayoutInflater inflater;
        public DeviceAdapter(Context context, List<BluetoothDevice> devices) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.devices = devices;
        }
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // General ListView optimization code.
            ViewGroup vg;

            // Reuses a recycled row when one is offered, otherwise inflates a new one.
            if (view != null) {
                vg = (ViewGroup) view;
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.bledevice_list_item, null);
            }

            BluetoothDevice device = devices.get(position);
            final TextView address = (TextView) vg.findViewById(R.id.address);
            final TextView name = (TextView) vg.findViewById(R.id.name);
            final TextView paired = (TextView) vg.findViewById(R.id.paired);
            final TextView rssi = (TextView) vg.findViewById(R.id.rssi);

            rssi.setVisibility(View.VISIBLE);
            // RSSI is narrowed to a byte, and normal dBm values such as -70 fit unchanged. A value
            // of 0 sets no text, so the row keeps whatever text it had.
            byte rssival = (byte) rssiMap.get(device.getAddress()).intValue();
            if (rssival != 0) {
                rssi.setText("Rssi = " + String.valueOf(rssival));
            }

            name.setText(device.getName());
            address.setText(device.getAddress());

            // Bonded devices show the paired label in gray; other devices hide it. Both branches
            // set the name, address and RSSI colors.
            if(device.getBondState() == BluetoothDevice.BOND_BONDED){
                Log.i("DeviceListActivity","device::"+device.getName());
                name.setTextColor(getResources().getColor(R.color.mainColor));
                address.setTextColor(getResources().getColor(R.color.mainColor));
                paired.setTextColor(Color.GRAY);
                paired.setVisibility(View.VISIBLE);
                paired.setText(R.string.paired);
                rssi.setVisibility(View.VISIBLE);
                rssi.setTextColor(getResources().getColor(R.color.mainColor));

            } else {
                name.setTextColor(getResources().getColor(R.color.mainColor));
                address.setTextColor(getResources().getColor(R.color.mainColor));
                paired.setVisibility(View.GONE);

                rssi.setVisibility(View.VISIBLE);
                rssi.setTextColor(getResources().getColor(R.color.mainColor));
            }
            return vg;
        }

    }

    /**
     * Start or stop scan, depending on the passed on/off flag.
     */
    final void scanLeDevice(boolean onOff) {
        // The same button shows cancel while scanning and scan when idle; ScanButtonListener reads
        // scanning to decide what a tap does.
        Button scanButton = (Button) findViewById(R.id.btn_cancel);

        if (onOff) {
            // Stops scanning after a pre-defined scan period.
            handler.postDelayed(new ScanTimeoutRunnable(this, scanButton), 10000);
            // The timeout was posted just above, so a scan started here stops after 10000 ms
            // unless stopped earlier. Each start posts its own timeout.
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
            scanButton.setText(R.string.cancel);
        } else {
            scanning = false;
            // Needed because onPause calls this even when initViews finished early, before the
            // adapter was set.
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
            scanButton.setText(R.string.scan);
        }
    }

    // Device scan callback.
    BluetoothAdapter.LeScanCallback leScanCallback = new ScanCallback(this);

    /**
     * Record the latest rssi of a device and add the device to the list
     * if it is not already there.
     */
    final void addDevice(BluetoothDevice device, int rssi) {
        // Duplicates are found by comparing address strings, in one linear pass over the list.
        boolean deviceFound = false;

        for (BluetoothDevice listDev : devices) {
            if (listDev.getAddress().equals(device.getAddress())) {
                deviceFound = true;
                break;
            }
        }
        // RSSI is stored for known devices too, so each report refreshes the strength that is
        // shown.
        rssiMap.put(device.getAddress(), rssi);
        if (!deviceFound) {
            devices.add(device);
            emptyView.setVisibility(View.GONE);
        }
        // Runs on every call, repeats included, so an updated RSSI is redrawn.
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Stops any running scan when the activity leaves the screen.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }

    }

    @Override
    protected void onPause(){
        super.onPause();

        // Stops the scan and resets the button text. A timeout that is still pending runs later
        // and calls stop again.
        scanLeDevice(false);
    }

}
