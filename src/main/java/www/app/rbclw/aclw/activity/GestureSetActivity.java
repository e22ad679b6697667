/*
 * Settings screen for the gesture password. A checkbox shows whether it is enabled, and buttons
 * lead to resetting it through JiesuoActivity or setting it through SetPasswordActivity. onCreate
 * sets the initial button and checkbox state from PrefStore, and onResume then overrides the reset
 * button's visibility according to whether a password is stored. Leaving with the back button
 * either finishes directly or, if the checkbox is off, first sends an empty password to the
 * SetShoushimm API.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;
import java.util.Map;

import www.app.rbclw.aclw.lock.SetPasswordActivity;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

public class GestureSetActivity extends Activity implements OnClickListener {
	Button resetButton;
	Button setButton;
	private CheckBox openCheckBox;
	private ImageButton backButton;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_gesture_set);

		boolean gestState = PrefStore.getInstance(this).isGestureState();
		String gestString = PrefStore.getInstance(this).getPass();
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.gesturePwd);
		resetButton = (Button) findViewById(R.id.btn_reset);
		setButton = (Button) findViewById(R.id.btn_set);
		openCheckBox = (CheckBox) findViewById(R.id.cb_Open);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		setButton.setOnClickListener(this);

		// The checkbox starts ticked only when the gesture state flag is set and a password is
		// stored; the set button is hidden in both branches.
		if (gestState && !TextUtils.isEmpty(gestString)) {
			setButton.setVisibility(View.GONE);// 隐藏设置按钮
			openCheckBox.setChecked(true);// 打开开关
		} else {
			resetButton.setVisibility(View.GONE);// 隐藏重置按钮
			setButton.setVisibility(View.GONE);// 隐藏设置按钮
			openCheckBox.setChecked(false);
		}

		// Attached after setChecked, so setting the initial state above does not fire the
		// listener.
		openCheckBox.setOnCheckedChangeListener(new
		 GestureSetToggleListener(this));// 打开开关监听器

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
		// Runs after onCreate on every resume, so the reset button's visibility depends only on
		// whether a password is stored, overriding what onCreate set.
		String mima = PrefStore.getInstance(this).getPass();
		if (!TextUtils.isEmpty(mima)) {
			resetButton.setVisibility(View.VISIBLE);
		} else {
			resetButton.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_reset:
			intent.setClass(GestureSetActivity.this, JiesuoActivity.class);
			intent.putExtra("mima", PrefStore.getInstance(this).getPass());
			intent.putExtra("isReset", true);
			startActivity(intent);
			break;
		case R.id.btn_set:
			intent.setClass(GestureSetActivity.this, SetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btnBack:
			// Back does not simply finish; clearGesturePassword decides what to do based on the
			// checkbox.
			clearGesturePassword();
			break;
		default:
			break;
		}
	}

	/*
	 * 将手势密码清理
	 */
	private void clearGesturePassword() {
		if (!openCheckBox.isChecked()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("UserID", PrefStore.getInstance(this).getUserId());
			// Sends an empty Shoushimm with request code 10 and lets GestureSetSaveCallback
			// receive the reply; on this path the method does not finish the activity itself.
			map.put("Shoushimm", "");
			map.put("Key", PrefStore.getInstance(this).getKey2018());
			ApiRequest request = new ApiRequest(this, 10, true, "SetShoushimm");
			request.setResponseListener(new GestureSetSaveCallback(this));
			request.execute(map);

		} else {
			// Only a ticked checkbox leaves at once, with no request sent.
			finish();
		}
	}

}
