/*
 * Tests the Bluetooth LE car control without hardware. The adapter and GATT shadows stand for the
 * car, and notify frames are pushed straight into the activity's GATT callback. Setup turns
 * Bluetooth on and stores the device key, which appears in every frame between the first byte and
 * the payload. It also makes every media source load at once, for any sound the screen plays. The
 * flow under test runs from picking a device in BlueList, through connecting and service
 * discovery, to the first frame written. It then covers status frames updating the views and the
 * commands the buttons send, and ends with closing GATT on destroy.
 */
package www.app.rbclw.aclw.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.yw.ruibin.aclw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import www.app.rbclw.aclw.util.HexUtil;
import www.app.rbclw.aclw.util.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private static final String ADDRESS = "00:11:22:33:AA:BB";
    private static final String KEY = "8600000001";

    @Before
    public void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Any media source reports a duration of 100 ms and no preparation delay, so playback
        // never waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).setKeyValue(KEY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listScansAndReturnsTheChosenAddress() {
        BlueList list = Robolectric.buildActivity(BlueList.class).setup().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // Delivers one scan result to the callback the list registered, as if the device had
        // advertised.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        idle();
        ListView devices = (ListView) list.findViewById(R.id.new_devices);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
        // Choosing the row must return its address with RESULT_OK and close the list.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(ADDRESS, shadowOf(list).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
        assertTrue(list.isFinishing());
    }

    @Test
    public void buttonBeforeConnectingAsksToConnectFirst() {
        BlueControl control = Robolectric.buildActivity(BlueControl.class).setup().get();
        control.findViewById(R.id.btnLock).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(control.getString(R.string.ble_connect_fist), shadowOf(dialog).getTitle().toString());
        // The dialog's positive button opens the device list for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent list = shadowOf(control).getNextStartedActivityForResult().intent;
        assertEquals(BlueList.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void connectsReadsStatusAndSendsCommands() {
        ActivityController<BlueControl> controller = Robolectric.buildActivity(BlueControl.class).setup();
        BlueControl control = controller.get();
        control.findViewById(R.id.btnList).performClick();
        // Returns the chosen address to the control screen as the list would, which starts the
        // connection.
        shadowOf(control).receiveResult(shadowOf(control).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, ADDRESS));
        idle();
        BluetoothGatt gatt = control.gatt;
        // Builds the service the screen looks for: an RX characteristic that notifies, with its
        // client config descriptor, and a writable TX characteristic for commands.
        BluetoothGattService service = new BluetoothGattService(BlueControl.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BlueControl.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(BlueControl.CLIENT_CONFIG_UUID, 0);
        rx.addDescriptor(config);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BlueControl.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        // Reporting the connection makes the screen discover the service above.
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        // After discovery the screen must have written the enable-notification value to the RX
        // descriptor, saved the address and sent its first frame.
        assertTrue(java.util.Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue()));
        assertEquals(ADDRESS, PrefStore.getInstance(control).getBleAddress());
        assertEquals("2a" + KEY + "00000123", BlueControl.bytesToHex(tx.getValue()));

        // status: engine on (bit 0 low), rear right door open (bit 5 low), trunk open (bit 6 low); 12.3 V
        rx.setValue(HexUtil.hexToBytes("28" + KEY + "FF9E7B"));
        control.gattCallback.onCharacteristicChanged(gatt, rx);
        idle();
        assertTrue(control.engineOn && control.rearRightDoorOpen && control.trunkOpen);
        assertEquals("12.3V", control.voltageView.getText().toString());
        // With these status bits the lock and trunk icons show and the lights icon stays hidden.
        assertEquals(View.VISIBLE, control.lockIcon.getVisibility());
        assertEquals(View.VISIBLE, control.trunkIcon.getVisibility());
        assertEquals(View.GONE, control.lightsIcon.getVisibility());

        control.findViewById(R.id.btnLock).performClick();
        assertEquals("2a" + KEY + "02000223", BlueControl.bytesToHex(tx.getValue()));
        // the engine is on, so the start button stops it
        control.findViewById(R.id.btnStart).performClick();
        assertEquals("2a" + KEY + "04000323", BlueControl.bytesToHex(tx.getValue()));

        // A reply frame for the lock command must produce the lock success toast.
        rx.setValue(HexUtil.hexToBytes("29" + KEY + "0201"));
        control.gattCallback.onCharacteristicChanged(gatt, rx);
        idle();
        assertEquals(control.getString(R.string.lock_suc), ShadowToast.getTextOfLatestToast());
        // Destroying the activity must close the GATT connection.
        controller.destroy();
        assertTrue(shadowOf(gatt).isClosed());
    }
}
