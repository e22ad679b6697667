/*
 * Lets the user build two text-message commands for a device whose number arrives in the "phone"
 * extra. Each send button checks its two fields in order and shows a toast for the first empty
 * one. Otherwise it opens the system SMS composer addressed to that number, with the command text
 * already filled in, and nothing is sent from the app itself. The back button finishes the
 * activity, and onResume applies the same lock check as the other screens.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import www.app.rbclw.aclw.util.PrefStore;

public class DeviceSetActivity extends Activity implements OnClickListener {
	private ImageButton backButton;
	private EditText simBox;// 设备SIM卡
	private EditText passwordBDBox;// 设备绑定密码
	private EditText oldPasswordBox;// 设备旧密码
	private EditText newPasswordBox;// 设备新密码
	private Button sendBDButton;
	private Button sendXGButton;
	/**
	 * Target number for both SMS commands, read once from the launching intent.
	 */
	private String phoneNumber;
	
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_device_set);
		initViews();
	}

	private void initViews() {
		titleView= (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.deviceSetting);
		backButton = (ImageButton) findViewById(R.id.btnBack);    
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phone");
		simBox = (EditText) findViewById(R.id.editText_simBD);
		passwordBDBox = (EditText) findViewById(R.id.editText_passwordBD);
		oldPasswordBox = (EditText) findViewById(R.id.editText_passwordXG);
		newPasswordBox = (EditText) findViewById(R.id.editText_passwordNXG);
		sendBDButton = (Button) findViewById(R.id.button_sendBD);
		sendXGButton = (Button) findViewById(R.id.button_sendXG);
		sendBDButton.setOnClickListener(this);
		sendXGButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sendBD:
			// The password is checked before the SIM number, so only one toast shows even when
			// both are empty.
			if (passwordBDBox.getText().toString().trim().length() == 0) {
				Toast.makeText(this, R.string.dev_pass, Toast.LENGTH_SHORT)
						.show();
			} else if (simBox.getText().toString().trim().length() == 0) {
				Toast.makeText(this, R.string.GSM_pass, Toast.LENGTH_SHORT)
						.show();
			} else {
				// ACTION_SENDTO with an smsto: URI only opens a messaging app with the text filled
				// in; the user still has to send it.
				Uri uri = Uri.parse("smsto:" + phoneNumber.trim());
				Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
				// The body is "BG", the trimmed password, the character N and the trimmed SIM
				// number: password 1234 and SIM 5678 give "BG1234N5678". The char joins as text
				// because the left side is already a String.
				sms.putExtra("sms_body", "BG"
						+ passwordBDBox.getText().toString().trim() + 'N'
						+ simBox.getText().toString().trim());
				startActivity(sms);
			}
			break;
		case R.id.button_sendXG:
			if (oldPasswordBox.getText().toString().trim().length() == 0) {
				Toast.makeText(this, R.string.dev_old_pass, Toast.LENGTH_SHORT)
						.show();
			} else if (newPasswordBox.getText().toString().trim().length() == 0) {
				Toast.makeText(this, R.string.dev_new_pass, Toast.LENGTH_SHORT)
						.show();
			} else {
				Uri uri = Uri.parse("smsto:" + phoneNumber.trim());
				Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
				// Same layout as the binding message but with the prefix "MM": old 1111 and new
				// 2222 give "MM1111N2222".
				sms.putExtra("sms_body",
						"MM" + oldPasswordBox.getText().toString().trim()
								+ 'N'
								+ newPasswordBox.getText().toString().trim());
				startActivity(sms);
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
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())) {
			if (PrefStore.getInstance(this).isLock()) {
				intent.setClass(this, JiesuoActivity.class);
				intent.putExtra("mima", PrefStore.getInstance(this).getPass());
				intent.putExtra("activity", "home");
				startActivity(intent);
			}
		}
	}
}
