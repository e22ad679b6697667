/*
 * Shows and edits the user's devices on one screen. A spinner is filled from GetDeviceList, and
 * read-only fields are filled from GetDeviceDetail for the chosen device. Buttons rename the
 * device or change its SIM through the API. Every reply arrives in onResponse and is routed by
 * request id: 0 for the list, 1 for detail, 100 for rename and 101 for SIM. Choosing a spinner
 * item records the device id and index that later rename and SIM calls rely on, and also saves the
 * device to PrefStore.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

public class CarManager extends Activity implements OnClickListener,
		OnItemSelectedListener, ApiRequest.ResponseListener {

	/**
	 * Set by onItemSelected; rename and SIM requests send this id, and their replies write back at
	 * this index.
	 */
	int selectedDeviceId;
	int selectedIndex = 0;
	SharedPreferences prefs;
	/**
	 * Checked state is restored from the Inspection and Insurance keys of the config preferences
	 * and decides whether the matching date is shown.
	 */
	CheckBox cbInspection, cbInsurance;
	EditText etInspection, etInsurance;
	/**
	 * Dates from the latest detail reply, kept even when the matching checkbox is unchecked and
	 * its field is left empty.
	 */
	String insuranceTime, inspectionTime;

	private Button btnNumber, btnSim, btnSetting, btnHistory;
	private TextView tvName, tvTitle;
	private ImageButton btnBack;
	Spinner spinnerCar;
	ArrayAdapter<String> carAdapter;
	/**
	 * Parallel arrays indexed by spinner position and replaced as a set on each list reply;
	 * deviceNames also backs carAdapter.
	 */
	int[] deviceIds;
	String[] deviceNames, devicePhones;
	private EditText etSn, etNumber, etSim, etDriving, etType, etPeriod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_manager);
		initViews();
	}

	private void initViews() {
		// Private preferences file named config, used here only for the two checkbox states.
		prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);

		tvTitle.setText(R.string.carManager);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		btnNumber = (Button) findViewById(R.id.button_number);
		btnHistory = (Button) findViewById(R.id.button_history);
		btnSetting = (Button) findViewById(R.id.button_setting);
		btnSim = (Button) findViewById(R.id.button_sim);

		btnNumber.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		btnSim.setOnClickListener(this);
		btnHistory.setOnClickListener(this);

		tvName = (TextView) findViewById(R.id.textView_Name);
		tvName.setText(PrefStore.getInstance(this).getUserName());

		spinnerCar = (Spinner) findViewById(R.id.spinner_mycar);
		etSn = (EditText) findViewById(R.id.editText_SN);
		// Only the car number and SIM fields are editable; serial, mileage, period, type and both
		// dates are display-only.
		etSn.setEnabled(false);
		etSn.setClickable(false);
		etNumber = (EditText) findViewById(R.id.editText_Number);

		etSim = (EditText) findViewById(R.id.editText_sim);
		etDriving = (EditText) findViewById(R.id.editText_Driving);
		etDriving.setEnabled(false);
		etDriving.setClickable(false);
		etPeriod = (EditText) findViewById(R.id.editText_period);
		etPeriod.setEnabled(false);
		etPeriod.setClickable(false);
		etInspection = (EditText) findViewById(R.id.editText_Inspection);
		etInspection.setEnabled(false);
		etInspection.setClickable(false);
		etInsurance = (EditText) findViewById(R.id.editText_Insurance);
		etInsurance.setEnabled(false);
		etInsurance.setClickable(false);

		cbInspection = (CheckBox) findViewById(R.id.checkBox_Inspection);
		cbInspection
				.setOnCheckedChangeListener(new CarManagerInspectionListener(
						this));
		cbInsurance = (CheckBox) findViewById(R.id.checkBox_Insurance);
		cbInsurance
				.setOnCheckedChangeListener(new CarManagerInsuranceListener(
						this));
		cbInspection.setChecked(prefs.getBoolean("Inspection", false));
		cbInsurance.setChecked(prefs.getBoolean("Insurance", false));
		etType = (EditText) findViewById(R.id.editText_type);
		etType.setEnabled(false);
		etType.setClickable(false);
		// Detail fields stay empty until the list reply arrives and the spinner selects an item.
		loadDeviceList();
	}

	private void loadDeviceList() {
		// Request id 0; page 1 with PageCount 1000 asks for up to 1000 devices in a single reply.
		ApiRequest request = new ApiRequest(this, 0, true, "GetDeviceList");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ID", PrefStore.getInstance(this).getUserId());
		map.put("PageNo", "1");
		map.put("PageCount", "1000");
		map.put("TypeID", "0");
		map.put("IsAll", true);
		map.put("TimeZone", PrefStore.getInstance(this).getTimeZone());
		map.put("Key", PrefStore.getInstance(this).getKey2018());
		request.setResponseListener(this);
		request.execute(map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_history:
			Intent intent = new Intent();
			intent.setClass(this, HistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.button_setting:
			// Device settings need a SIM number, which is passed on as the phone extra; an empty
			// field only shows a toast.
			if (TextUtils.isEmpty(etSim.getText().toString().trim())) {
				Toast.makeText(this, R.string.set_sms, Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent deviceSetIntent = new Intent();
				deviceSetIntent.putExtra("phone", etSim.getText().toString().trim());
				deviceSetIntent.setClass(this, DeviceSetActivity.class);
				startActivity(deviceSetIntent);
			}
			break;
		case R.id.button_number:
			// An empty or all-space car number is refused before any request is built.
			String carNumberText = etNumber.getText().toString().trim();
			if (carNumberText == null || carNumberText.length() == 0) {
				Toast.makeText(this, R.string.input_car_num, Toast.LENGTH_SHORT)
						.show();
			} else {
				ApiRequest request = new ApiRequest(this, 100, true,
						"UpdateDeviceName");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DeviceID", selectedDeviceId);
				map.put("NewDeviceName", carNumberText);
				map.put("Key", PrefStore.getInstance(this).getKey2018());
				request.setResponseListener(this);
				request.execute(map);
			}
			break;
		case R.id.button_sim:
			// Same check as the rename branch, applied to the SIM field; request id 101 routes the
			// reply.
			String simText = etSim.getText().toString().trim();
			if (simText == null || simText.length() == 0) {
				Toast.makeText(this, R.string.input_sms, Toast.LENGTH_SHORT)
						.show();
			} else {
				ApiRequest request = new ApiRequest(this, 101, true,
						"UpdateDeviceSIM");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DeviceID", selectedDeviceId);
				map.put("SIM", simText);
				map.put("Key", PrefStore.getInstance(this).getKey2018());
				request.setResponseListener(this);
				request.execute(map);
			}
			break;
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onResponse(String apiName, int requestId, String result) {
		// For the list and detail replies, a JSON state of 0 means success; any other state shows
		// the network error toast.
		if (requestId == 0) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("state") == 0) {
					JSONArray arr = obj.getJSONArray("arr");
					int size = arr.length();
					// All three arrays are rebuilt together, so index i gives the name, id and
					// phone of the same device.
					deviceNames = new String[size];
					deviceIds = new int[size];
					devicePhones = new String[size];
					for (int i = 0; i < size; i++) {
						JSONObject deviceObj = arr.getJSONObject(i);
						deviceNames[i] = deviceObj.getString("name");
						deviceIds[i] = deviceObj.getInt("id");
						devicePhones[i] = deviceObj.getString("phone");
					}

					// This adapter constructor wraps the deviceNames array, so writing a new name
					// into it and calling notifyDataSetChanged updates the spinner.
					carAdapter = new ArrayAdapter<String>(this,
							R.layout.sp_display, R.id.txtvwSpinner, deviceNames);
					carAdapter
							.setDropDownViewResource(R.layout.sp_dropdown);
					spinnerCar.setAdapter(carAdapter);
					// The listener is set after the adapter; when the spinner reports its selected
					// item, that device's detail is requested.
					spinnerCar.setOnItemSelectedListener(this);
				} else {
					Toast.makeText(this, R.string.waring_internet_error,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestId == 1) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("state") == 0) {
					etSn.setText(obj.getString("sn"));
					etNumber.setText(obj.getString("name"));
					etSim.setText(obj.getString("phone"));
					etDriving.setText(obj.getString("allDistance"));
					etPeriod.setText(obj.getString("hireExpireTime"));
					etType.setText(obj.getString("type"));
					// A date is shown only when its checkbox is checked, but both dates are always
					// stored in the fields below.
					if (cbInspection.isChecked()) {
						etInspection.setText(obj.getString("njTime"));
					}
					inspectionTime = obj.getString("njTime");
					if (cbInsurance.isChecked()) {
						etInsurance.setText(obj.getString("byTime"));
					}
					insuranceTime = obj.getString("byTime");
				} else {
					Toast.makeText(this, R.string.waring_internet_error,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestId == 100) {
			// Rename and SIM replies are bare integers with 0 meaning success; on success the
			// local copy at selectedIndex is updated without reloading the list.
			if (Integer.parseInt(result) == 0) {
				Toast.makeText(this, R.string.save_succ, Toast.LENGTH_SHORT)
						.show();
				deviceNames[selectedIndex] = etNumber.getText().toString()
						.trim();
				carAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestId == 101) {
			if (Integer.parseInt(result) == 0) {
				Toast.makeText(this, R.string.save_succ, Toast.LENGTH_SHORT)
						.show();
				devicePhones[selectedIndex] = etSim.getText().toString().trim();
				carAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Request id 1 routes the reply to the detail branch; the id and index are recorded before
		// sending so later rename and SIM calls target this device.
		ApiRequest request = new ApiRequest(this, 1, true, "GetDeviceDetail");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DeviceID", deviceIds[position]);
		selectedDeviceId = deviceIds[position];
		selectedIndex = position;
		map.put("TimeZones", PrefStore.getInstance(this).getTimeZone());
		map.put("Key", PrefStore.getInstance(this).getKey2018());
		request.setResponseListener(this);
		request.execute(map);
		// The choice is saved to PrefStore as the selected device and name right away, whether or
		// not the detail request succeeds.
		PrefStore.getInstance(this).setSelectedDevice(deviceIds[position]);
		PrefStore.getInstance(this).setSelectedDeviceName(deviceNames[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same lock check as the other screens: a stored password with locking on opens
		// JiesuoActivity on every resume.
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())
				&& PrefStore.getInstance(this).isLock()) {
			intent.setClass(this, JiesuoActivity.class);
			intent.putExtra("mima", PrefStore.getInstance(this).getPass());
			intent.putExtra("activity", "home");
			startActivity(intent);
		}
	}

}
