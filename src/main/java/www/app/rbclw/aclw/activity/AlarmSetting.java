/*
 * Lets the user switch alarm alerts on or off, along with their vibration and voice options. Each
 * checkbox has a label that reads on in the main colour or off in white. Checkboxes start from
 * PrefStore values. Every change sends all three flags to the SetWarn API, and only a reply of 1
 * writes them back to PrefStore and starts or stops the Alert service. The master checkbox gates
 * the other two, so vibration and voice cannot be toggled while alarms are off.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import www.app.rbclw.aclw.service.Alert;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

public class AlarmSetting extends Activity implements
		OnCheckedChangeListener, ApiRequest.ResponseListener {
	private CheckBox cbOff, cbVibration, cbVoice;
	private TextView tvTitle, tvVibration, tvVoice, tvOff;
	private ImageButton btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm);
		initViews();
	}

	private void initViews() {
		cbOff = (CheckBox) findViewById(R.id.cb_isOff);
		cbVibration = (CheckBox) findViewById(R.id.cb_virbation);
		cbVoice = (CheckBox) findViewById(R.id.cb_voice);
		// Checkbox states are read from PrefStore, which is only written after the server accepts
		// a change.
		cbOff.setChecked(PrefStore.getInstance(this).isAlarmOpen());
		cbVibration.setChecked(PrefStore.getInstance(AlarmSetting.this)
				.isAlarmVir());
		cbVoice.setChecked(PrefStore.getInstance(AlarmSetting.this)
				.isAlarmVoice());
		// When alarms start off, vibration and voice are shown but locked until the master box is
		// checked again.
		if (!cbOff.isChecked()) {
			cbVibration.setEnabled(false);
			cbVoice.setEnabled(false);
		}
		tvOff = (TextView) findViewById(R.id.tvOff);
		tvVoice = (TextView) findViewById(R.id.tvVoice);
		tvVibration = (TextView) findViewById(R.id.tvVibration);
		// Each label reads on in the main colour when its box is checked, otherwise off in white;
		// the same rule is repeated in onCheckedChanged.
		tvVibration.setText(cbVibration.isChecked() ? R.string.on : R.string.off);
		tvVibration
				.setTextColor(cbVibration.isChecked() ? this.getResources()
						.getColor(R.color.mainColor) : Color.WHITE);
		tvVoice.setText(cbVoice.isChecked() ? R.string.on : R.string.off);
		tvVoice.setTextColor(cbVoice.isChecked() ? this.getResources()
				.getColor(R.color.mainColor) : Color.WHITE);
		tvOff.setText(cbOff.isChecked() ? R.string.on : R.string.off);
		tvOff.setTextColor(cbOff.isChecked() ? this.getResources().getColor(
				R.color.mainColor) : Color.WHITE);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);

		tvTitle.setText(R.string.alarmInfo);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new AlarmSettingCloseListener(this));

		// Listeners are attached last so the setChecked calls above, made while loading stored
		// state, never call saveWarnSettings.
		cbOff.setOnCheckedChangeListener(this);
		cbVibration.setOnCheckedChangeListener(this);
		cbVoice.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// All three checkboxes share this handler and are told apart by view id; each branch
		// refreshes its label and then sends the full set of flags, not just the one that changed.
		switch (buttonView.getId()) {
		case R.id.cb_isOff:
			tvOff.setText(isChecked ? R.string.on : R.string.off);
			tvOff.setTextColor(isChecked ? this.getResources().getColor(
					R.color.mainColor) : Color.WHITE);
			// The master box drives the other two: checking it enables and checks both, unchecking
			// it disables and clears both, and their labels follow.
			cbVibration.setEnabled(isChecked);
			cbVoice.setEnabled(isChecked);
			cbVibration.setChecked(isChecked);
			cbVoice.setChecked(isChecked);
			tvVibration.setText(isChecked ? R.string.on : R.string.off);
			tvVibration.setTextColor(isChecked ? this.getResources().getColor(
					R.color.mainColor) : Color.WHITE);
			tvVoice.setText(isChecked ? R.string.on : R.string.off);
			tvVoice.setTextColor(isChecked ? this.getResources().getColor(
					R.color.mainColor) : Color.WHITE);
			saveWarnSettings();
			break;

		case R.id.cb_virbation:
			tvVibration.setText(isChecked ? R.string.on : R.string.off);
			tvVibration.setTextColor(isChecked ? this.getResources().getColor(
					R.color.mainColor) : Color.WHITE);
			saveWarnSettings();
			break;

		case R.id.cb_voice:
			tvVoice.setText(isChecked ? R.string.on : R.string.off);
			tvVoice.setTextColor(isChecked ? this.getResources().getColor(
					R.color.mainColor) : Color.WHITE);
			saveWarnSettings();
			break;

		default:
			break;
		}
	}

	private void saveWarnSettings() {
		// Sent as "alarm-voice-vibration", each flag "1" or "0"
		String offFlag = cbOff.isChecked() ? "1" : "0";
		String voiceFlag = cbVoice.isChecked() ? "1" : "0";
		String vibrationFlag = cbVibration.isChecked() ? "1" : "0";
		// Request id 0 is what onResponse checks to recognise the reply to this call.
		ApiRequest request = new ApiRequest(this, 0, true, "SetWarn");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", PrefStore.getInstance(this).getUserId());
		map.put("Key", PrefStore.getInstance(this).getKey2018());
		// For alarms on, voice off and vibration on, this sends 1-0-1.
		map.put("WarnStr", offFlag + "-" + voiceFlag + "-" + vibrationFlag);
		request.setResponseListener(this);
		request.execute(map);

	}

	@Override
	public void onResponse(String apiName, int requestId, String result) {
		// The reply is parsed as an integer: 1 saves the current checkbox states to PrefStore and
		// shows success, 0 shows failure, and any other number does nothing.
		if (requestId == 0) {
			int state = Integer.parseInt(result);
			if (state == 1) {
				Toast.makeText(this, R.string.set_succ, Toast.LENGTH_SHORT)
						.show();
				PrefStore.getInstance(this).setAlarmOpen(cbOff.isChecked());
				PrefStore.getInstance(this).setAlarmVir(
						cbVibration.isChecked());
				PrefStore.getInstance(this).setAlarmVoice(cbVoice.isChecked());
				// Alert runs only while alarms are on; the intent is limited to this app's
				// package.
				if (cbOff.isChecked()) {
					Intent intent = new Intent(this, Alert.class);
					intent.setPackage(getPackageName());
					startService(intent);
				} else {
					Intent intent = new Intent(this, Alert.class);
					intent.setPackage(getPackageName());
					stopService(intent);
				}
			} else if (state == 0) {
				Toast.makeText(this, R.string.set_fail, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		// Runs on every resume, including a return from another screen, so JiesuoActivity opens
		// whenever a password is stored and locking is on; mima carries the stored password and
		// activity is set to home.
		if (!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())
				&& PrefStore.getInstance(this).isLock()) {
			intent.setClass(AlarmSetting.this, JiesuoActivity.class);
			intent.putExtra("mima", PrefStore.getInstance(this).getPass());
			intent.putExtra("activity", "home");
			startActivity(intent);
		}
	}

}
