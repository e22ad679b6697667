/*
 * Controls a car over Bluetooth LE. initViews reconnects to the address saved in PrefStore, and
 * the list button lets the user pick a new device. Each command button becomes a hex frame that
 * sendCommand builds and writeCommand sends to the TX characteristic. handleNotification decodes
 * incoming hex frames: status frames update the shared flag fields and voltage, a handshake reply
 * sets the connected flag, and control replies trigger toasts and sounds. The UI work goes through
 * Handler subclasses that read the package-private fields. While connected, a 5-second timer sends
 * opcode 00 again and again to keep the link alive.
 */
package www.app.rbclw.aclw.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import www.app.rbclw.aclw.model.CarModel;
import www.app.rbclw.aclw.util.CarCatalog;
import www.app.rbclw.aclw.util.HexUtil;
import www.app.rbclw.aclw.util.PrefStore;
import www.app.rbclw.aclw.util.SoundPlayer;
import www.app.rbclw.aclw.util.TimeoutTimer;

/**
 * 蓝牙控车
 */
public class BlueControl extends Activity implements View.OnClickListener, TimeoutTimer.TimeoutListener {

	/**
	 * 0x18F0 and the characteristics below are 16-bit ids placed in the Bluetooth base UUID.
	 */
	public static final UUID SERVICE_UUID = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb"); // 18f0服务
	public static final UUID TX_CHAR_UUID = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb");// 18f0写数据
	public static final UUID RX_CHAR_UUID = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb");// 18f0读数据
	/**
	 * 0x2902 is the standard Client Characteristic Configuration descriptor, written to enable
	 * notifications.
	 */
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");// 2902notify
	/**
	 * Holds the carIcon extra, or -1 when it is absent. It is matched against CarModel ids, not
	 * used as a resource.
	 */
	private int carIconRes;
	private String carNum;

	private ImageButton backButton;
	ImageButton listButton;
	private ImageButton lockButton;
	private ImageButton unlockButton;
	ImageButton startButton;
	private ImageButton trunkButton;
	private ImageButton findButton;

	private TextView titleView;
	private TextView carNumView;
	private ImageView carLogo;
	TextView voltageView;
	private TextView startTimeView;
	ImageView lockIcon;
	ImageView unlockIcon;
	private ImageView carImage;
	ImageView lightsIcon;
	ImageView door1Icon;
	ImageView door3Icon;
	ImageView door2Icon;
	ImageView door4Icon;
	ImageView trunkIcon;

	/**
	 * Set from PrefStore on startup or from the device list result. Saved back to PrefStore only
	 * after a successful handshake.
	 */
	String deviceAddress;// 连接设备的mac地址
	BluetoothDevice device = null;

	/**
	 * Gates onClick and the keepalive timer. Change it through setConnected so the handler is
	 * told.
	 */
	private boolean connected;// 是否连接标志
	BluetoothAdapter bluetoothAdapter = null;
	BluetoothGatt gatt;
	/**
	 * Holds each gatt opened here so onDestroy can close all of them.
	 */
	HashMap<String, BluetoothGatt> gattByAddress = new HashMap<String, BluetoothGatt>();
	Thread connectThread;

	/**
	 * These flags are rewritten by each status frame. engineOn picks whether the start button
	 * sends start (03) or stop (04).
	 */
	boolean engineOn;
	boolean hoodOpen;
	boolean frontLeftDoorOpen;
	boolean rearLeftDoorOpen;
	boolean frontRightDoorOpen;
	boolean rearRightDoorOpen;
	boolean trunkOpen;
	boolean alarmOn;
	boolean lightsOn;
	boolean hornOn;
	boolean fogLightOn;
	boolean brakeOn;
	boolean handbrakeOn;
	boolean reverseOn;

	ProgressDialog progressDialog;

	Handler connectionHandler = new MessageHandler(this);
	private Handler deviceEventHandler = new DisconnectHandler(this);
	private Handler deviceSelectedHandler = new ConnectHandler(this);
	Handler uiUpdateHandler = new UiUpdateHandler(this);

	/**
	 * Formatted text such as "12.5V", set before uiUpdateHandler is messaged.
	 */
	String voltage;
	/**
	 * Stays null when Bluetooth is unavailable, so every lifecycle method checks for null first.
	 */
	TimeoutTimer countDownTimer;

	private Handler toastHandler = new ToastHandler(this);
	private Handler blinkHandler = new BlinkHandler(this);

	final BluetoothGattCallback gattCallback = new GattCallback(this);

	Handler buttonStateHandler = new ButtonStateHandler(this);
	Handler progressHandler = new ProgressHandler(this);

	// 指令号，[0x00,0xff]
	private int commandSequence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blue_control);

		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// Posts message 0 to connectionHandler so the screen starts in the disconnected state.
		setConnected(false);
		trunkIcon = (ImageView) findViewById(R.id.iv_open_trunk);
		trunkIcon.setVisibility(View.GONE);
		Intent intent = getIntent();
		carNum = intent.getStringExtra("carNum");
		carIconRes = intent.getIntExtra("carIcon", -1);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.bluetooth);
		findViewById(R.id.ll_signal).setVisibility(View.GONE);
		carNumView = (TextView) findViewById(R.id.tvCarNum);
		if (!TextUtils.isEmpty(carNum)) {
			carNumView.setText(carNum);
		}
		carLogo = (ImageView) findViewById(R.id.ivCarlogo);
		// If no CarModel has this id, path stays null.
		if (carIconRes != -1) {
			String path = null;
			List<CarModel> cars = CarCatalog.getAll();
			for (int i = 0; i < cars.size(); i++) {
				CarModel car = cars.get(i);
				if (car.getId() == carIconRes) {
					path = car.getUrl();
					break;
				}
			}
			BitmapDrawable oldImage = (BitmapDrawable) carLogo.getDrawable();
			// The old bitmap is recycled before it is replaced, and only if it has not been
			// recycled already.
			if (oldImage != null && !oldImage.getBitmap().isRecycled()) {
				oldImage.getBitmap().recycle();
			}
			carLogo.setImageBitmap(loadAssetBitmap(path));
		}
		voltageView = (TextView) findViewById(R.id.tvVoltage);
		startTimeView = (TextView) findViewById(R.id.tvStartTime);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		listButton = (ImageButton) findViewById(R.id.btnList);
		lockButton = (ImageButton) findViewById(R.id.btnLock);
		unlockButton = (ImageButton) findViewById(R.id.btnUnlock);
		startButton = (ImageButton) findViewById(R.id.btnStart);
		trunkButton = (ImageButton) findViewById(R.id.btnTrunk);
		findButton = (ImageButton) findViewById(R.id.btnFind);
		backButton.setVisibility(View.VISIBLE);
		listButton.setVisibility(View.VISIBLE);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on hardware without Bluetooth. The activity then finishes
		// with no listeners attached and no timer.
		if (bluetoothAdapter == null) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
			finish();
		} else {

			backButton.setOnClickListener(this);
			listButton.setOnClickListener(this);
			lockButton.setOnClickListener(this);
			unlockButton.setOnClickListener(this);
			trunkButton.setOnClickListener(this);
			findButton.setOnClickListener(this);
			startButton.setOnClickListener(this);
			lockIcon = (ImageView) findViewById(R.id.ivLock);
			unlockIcon = (ImageView) findViewById(R.id.ivUnLock);
			carImage = (ImageView) findViewById(R.id.ivCar);
			lockIcon.setVisibility(View.VISIBLE);
			unlockIcon.setVisibility(View.GONE);
			lightsIcon = (ImageView) findViewById(R.id.ivLights);
			door1Icon = (ImageView) findViewById(R.id.iv_open_door1);
			door3Icon = (ImageView) findViewById(R.id.iv_open_door3);
			door2Icon = (ImageView) findViewById(R.id.iv_open_door2);
			door4Icon = (ImageView) findViewById(R.id.iv_open_door4);

			// A saved address means a device was paired before, so it reconnects without showing
			// the list.
			if (!TextUtils.isEmpty(PrefStore.getInstance(this).getBleAddress())) {
				startConnectThread();
				deviceAddress = PrefStore.getInstance(this).getBleAddress();
				device = bluetoothAdapter.getRemoteDevice(deviceAddress);
				// autoConnect true lets Android finish the connection whenever the device comes
				// into range.
				gatt = device.connectGatt(this, true, gattCallback);
				gattByAddress.put(deviceAddress, gatt);
				progressHandler.sendEmptyMessage(1);
			}
			// The timer is only created here; onResume starts the keepalive cycle once connected.
			countDownTimer = new TimeoutTimer(5000L, 1000L);
			countDownTimer.setListener(this);
		}
	}


	@Override
	public void onClick(View v) {

		// While disconnected, every button except list and back shows a reconnect dialog and sends
		// nothing.
		if (v.getId() != R.id.btnList && v.getId() != R.id.btnBack && !connected) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BlueControl.this);
			builder.setTitle(R.string.ble_connect_fist).setNegativeButton(getString(R.string.cancel),
					new DismissListener(this)).setPositiveButton(getString(R.string.confirm),
                    new RetryClickListener(this));
			builder.create();
			builder.show();
			return;
		}

		String opCode;
		switch (v.getId()) {
			case R.id.btnLock: {
				opCode = "02";
				sendCommand(opCode, "00");
				break;
			}
			case R.id.btnUnlock: {
				opCode = "01";
				sendCommand(opCode, "00");
				break;
			}
			case R.id.btnStart: {
				// Start toggles. A running engine sends 04 (stop) and a stopped one sends 03; the
				// data byte is always 00.
				opCode = engineOn ? "04" : "03";
				sendCommand(opCode, "00");
				break;
			}
			case R.id.btnTrunk: {
				opCode = "05";
				sendCommand(opCode, "00");
				break;
			}
			case R.id.btnFind: {
				opCode = "06";
				sendCommand(opCode, "00");
				break;
			}
			case R.id.btnBack: {
				// Disconnect only; onDestroy closes the gatt objects.
				if (gatt != null) {
					gatt.disconnect();
				}
				finish();
				break;
			}
			case R.id.btnList: {
				// 检查蓝牙是否打开
				if (!bluetoothAdapter.isEnabled()) {
					Log.i("Bluetooth", "onClick - BT not enabled yet");
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// Request code 1 returns to onActivityResult, which opens the device list if
					// the user enables Bluetooth.
					startActivityForResult(enableIntent, 1);
				} else {
					Intent newIntent = new Intent(BlueControl.this, BlueList.class);
					startActivityForResult(newIntent, 2);
				}

				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onTimeout() {
		// Sends the keepalive opcode 00 and restarts the timer, so it repeats every 5 seconds.
		// Once disconnected, the cycle stops.
		if (connected) {
			String opCode = "00";
			sendCommand(opCode, "00");
			countDownTimer.start();
		} else {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onTick(String timeString, long seconds) {
	}

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2: // 选择设备
				if (resultCode == Activity.RESULT_OK && data != null) {
					// The chosen address comes back as a string under the EXTRA_DEVICE key.
					// Message 0 asks deviceSelectedHandler to connect.
					deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
					Log.e("print", "---------REQUEST_SELECT_DEVICE-------" + deviceAddress);
					deviceSelectedHandler.sendEmptyMessage(0);// 开始连接蓝牙
				}
				break;
			case 1: // 打开蓝牙
				if (resultCode == Activity.RESULT_OK) {
					Intent newIntent = new Intent(BlueControl.this, BlueList.class);
					startActivityForResult(newIntent, 2);
				}
				break;
			default:
				Log.e("Bluetooth", "wrong request code");
				break;
		}
	}

	/**
	 * 启动后台线程
	 */
	final void startConnectThread() {
		// interrupt only requests a stop; the old thread ends only if its runnable checks the
		// interrupt.
		if (connectThread != null) {
			connectThread.interrupt();
		}
		connectThread = new Thread(new BlinkLoopRunnable(this));
		connectThread.start();
	}

	/**
	 * 修改连接状态
	 *
	 * @param value
	 */
	void setConnected(boolean value) {
		// The field is set before the message is posted, so the handler sees the new value. The
		// message is 1 for connected and 0 for disconnected.
		connected = value;
		if (connected) {
			connectionHandler.sendEmptyMessage(1);
		} else {
			connectionHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 处理notification
	 *
	 * @param rawString 十六进制
	 */
	void handleNotification(String rawString) {
		// Layout by character index: 0–1 frame type, 2–11 the key value (must equal the stored key
		// or the frame is ignored), 12–13 and 14–15 the two fields, 16–17 voltage. Shorter strings
		// make substring throw.
		rawString = rawString.toUpperCase();
		if (!TextUtils.isEmpty(rawString)) {
			if (rawString.substring(2, 12).equals(PrefStore.getInstance(BlueControl.this).getKeyValue())) {
				// Type 28 is a status frame. In each bit string a '0' means the flag is active,
				// and character 0 is never read.
				if (rawString.subSequence(0, 2).equals("28")) {

					String bits = HexUtil.hexToBinary(rawString.substring(14, 16));
					engineOn = bits.charAt(7) == '0';
					hoodOpen = bits.charAt(6) == '0';
					frontLeftDoorOpen = bits.charAt(5) == '0';
					frontRightDoorOpen = bits.charAt(4) == '0';
					rearLeftDoorOpen = bits.charAt(3) == '0';
					rearRightDoorOpen = bits.charAt(2) == '0';
					trunkOpen = bits.charAt(1) == '0';
					Log.e("print", "-----trunk---" + bits.charAt(1) + "---" + trunkOpen);

					bits = HexUtil.hexToBinary(rawString.substring(12, 14));
					alarmOn = bits.charAt(7) == '0';
					lightsOn = bits.charAt(6) == '0';
					hornOn = bits.charAt(5) == '0';
					fogLightOn = bits.charAt(4) == '0';
					brakeOn = bits.charAt(3) == '0';
					handbrakeOn = bits.charAt(2) == '0';
					reverseOn = bits.charAt(1) == '0';

					// The voltage byte is in tenths of a volt: 7D is 125, which gives 12.5 and
					// then "12.5V".
					float r = Integer.parseInt(rawString.substring(16, 18), 16) / 10.0f;
					DecimalFormat decimalFormat = new DecimalFormat("0.0");
					voltage = decimalFormat.format(r) + "V";
					uiUpdateHandler.sendEmptyMessage(0);
				} else if (rawString.substring(12, 14).equals("00")) {// 连接
					if (rawString.substring(14, 16).equals("01")) {
						PrefStore.getInstance(BlueControl.this).setBleAddress(deviceAddress);
						setConnected(true);
					}
				} else { // receive control feedback
					// Field 12–13 echoes the opcode that was sent. Only result 01 gives feedback,
					// and other results are dropped silently.
					if (rawString.substring(12, 14).equals("01")) {
						if (rawString.substring(14, 16).equals("01")) {
							Message message = new Message();
							// The string resource id goes in what, for ToastHandler to show.
							message.what = R.string.unlock_suc;
							toastHandler.sendMessage(message);
							SoundPlayer.getInstance(BlueControl.this).play(R.raw.kaisuo);
						}
					} else if (rawString.substring(12, 14).equals("02")) {
						if (rawString.substring(14, 16).equals("01")) {
							Message message = new Message();
							message.what = R.string.lock_suc;
							toastHandler.sendMessage(message);
							SoundPlayer.getInstance(BlueControl.this).play(R.raw.guansuo);
						}
					} else if (rawString.substring(12, 14).equals("03")) {
						if (rawString.substring(14, 16).equals("01")) {
							Message message = new Message();
							message.what = R.string.start_suc;
							toastHandler.sendMessage(message);
							// A successful start also posts message 0 to blinkHandler. Trunk
							// opening plays no sound.
							blinkHandler.sendEmptyMessage(0);
							SoundPlayer.getInstance(BlueControl.this).play(R.raw.qidong);
						}
					} else if (rawString.substring(12, 14).equals("04")) {
						if (rawString.substring(14, 16).equals("01")) {
							Message message = new Message();
							message.what = R.string.stop_suc;
							toastHandler.sendMessage(message);
							SoundPlayer.getInstance(BlueControl.this).play(R.raw.xihuo);
						}
					} else if (rawString.substring(12, 14).equals("05")) {
						if (rawString.substring(14, 16).equals("01")) {
							Message message = new Message();
							message.what = R.string.trunk_has_open;
							toastHandler.sendMessage(message);
						}
					} else if (rawString.substring(12, 14).equals("06")) {
						if (rawString.substring(14, 16).equals("01")) {
							Message message = new Message();
							message.what = R.string.find_car_suc;
							toastHandler.sendMessage(message);
							SoundPlayer.getInstance(BlueControl.this).play(R.raw.xunche);
						}
					}
				}
			}
		}
	}

	/**
	 * 发送指令：2A + 钥匙值 + 指令码 + 数据 + 序号 + 23
	 *
	 * @param code code
	 * @param data data
	 */
	void sendCommand(String code, String data) {
		// The counter wraps after 255 to 0, so seq runs 01 to ff and then 00.
		commandSequence++;
		if (commandSequence > 255) {
			commandSequence = 0;
		}
		// The sequence is padded to two hex digits: 10 gives "a", then "0a".
		String seq = Integer.toHexString(commandSequence);
		if (seq.length() < 2) {
			seq = "0" + seq;
		}

		// With code 02 and seq 1 the frame is 2A, key, 02, 00, 01, 23, and it is converted to
		// bytes before writing.
		String signalString = "2A" + PrefStore.getInstance(this).getKeyValue() + code + data + seq + "23";
		Log.i("Bluetooth", "Send:" + signalString);
		writeCommand(HexUtil.hexToBytes(signalString));
	}

	/**
	 * 写入数据
	 *
	 * @param data 字节数组
	 * @return 写入状态
	 */
	private boolean writeCommand(byte[] data) {
		// The service and characteristic are looked up on every write. They are null until service
		// discovery has run on the remote.
		BluetoothGattService service =
				this.gatt.getService(SERVICE_UUID);
		if (service == null) {
			Log.i("Bluetooth", "Rx service not found!");
			return false;
		}
		BluetoothGattCharacteristic characteristic =
				service.getCharacteristic(TX_CHAR_UUID);
		if (characteristic == null) {
			Log.i("Bluetooth", "Tx charateristic not found!");
			return false;
		}
		characteristic.setValue(data);
		// The result is only logged; sendCommand ignores it, so a failed write is not retried.
		boolean status = this.gatt.writeCharacteristic(characteristic);
		Log.i("Bluetooth", "write TXchar - status=" + status);
		return status;
	}

	/**
	 * byte数组转字符串
	 *
	 * @param bytes 源
	 * @return
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte aByte : bytes) {
			// The mask stops sign extension, so byte -1 gives "ff" instead of "ffffffff". Output
			// is lowercase.
			String hexString = Integer.toHexString(aByte & 0xFF);
			// Single digits are padded: 0x0A gives "a", then "0a".
			if (hexString.length() == 1) {
				hexString = '0' + hexString;
			}
			sb.append(hexString);
		}
		return sb.toString();
	}

	/**
	 * 从assets读取图片
	 *
	 * @param fileName 文件名
	 * @return
	 */
	private Bitmap loadAssetBitmap(String fileName) {
		Bitmap bitmap = null;
		InputStream is;
		try {
			is = getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			if (null != is) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("print", "----getImageFromAssetsFile-" + bitmap);
		return bitmap;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls onFinish directly to start the keepalive at once, but only while connected.
		if (countDownTimer != null && connected) {
			countDownTimer.onFinish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the keepalive while the screen is in the background.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (gatt != null) {
			gatt.disconnect();
		}
		// Every gatt this screen opened is kept in gattByAddress for reuse until now.
		for (BluetoothGatt opened : gattByAddress.values()) {
			if (opened != null) {
				opened.close();
			}
		}
	}
}
