/*
 * Changes the account password. The save listener calls submitPassword, which sends the user id
 * with the old and new passwords to UpdatePassword. onResponse stores the new password in
 * PrefStore only when the server answers 1. Back and save are handled by separate listener classes
 * that receive this activity. On resume it hands over to JiesuoActivity when a password is stored
 * and locking is on.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

public class ChangePwdActivity extends Activity implements
		ApiRequest.ResponseListener {
	EditText etOldPwd;
	EditText etNewPwd;
	EditText etConfirmPwd;
	private TextView tvTitle;
	private ImageButton btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepwd);
		initViews();
	}

	private void initViews() {
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etPwd1);
		etConfirmPwd = (EditText) findViewById(R.id.etPwd2);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvTitle.setText(R.string.changePwd);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new ChangePwdCloseListener(this));
		findViewById(R.id.btnSave).setOnClickListener(
				new ChangePwdSubmitListener(this));
	}

	/**
	 * Package-private so the submit listener class in this package can call it; the fields are
	 * sent trimmed, as typed.
	 */
	final void submitPassword() {
		ApiRequest request = new ApiRequest(this, 10, false, "UpdatePassword");
		// setUrl gives this request its own endpoint, and id 10 is the only request this screen
		// makes.
		request.setUrl("http://203.0.113.10:8080/openapiv3.asmx");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", PrefStore.getInstance(this).getUserId());
		map.put("OldPass", etOldPwd.getText().toString().trim());
		map.put("NewPass", etNewPwd.getText().toString().trim());
		map.put("Key", PrefStore.getInstance(this).getKey2018());
		request.setResponseListener(this);
		request.execute(map);
	}

	@Override
	public void onResponse(String apiName, int requestId, String result) {
		// The request id is not checked because this screen sends one kind of request; 1 saves the
		// trimmed new password through setUserPass, 0 shows failure, and other numbers show
		// nothing.
		if (Integer.parseInt(result) == 1) {
			Toast.makeText(this, R.string.change_pwd_succ, Toast.LENGTH_SHORT)
					.show();
			PrefStore.getInstance(this).setUserPass(
					etNewPwd.getText().toString().trim());
		} else if (Integer.parseInt(result) == 0) {
			Toast.makeText(this, R.string.change_pwd_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume opens JiesuoActivity when a password is stored and locking is on, passing
		// the password as mima and home as activity.
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())
				&& PrefStore.getInstance(this).isLock()) {
			intent.setClass(ChangePwdActivity.this, JiesuoActivity.class);
			intent.putExtra("mima", PrefStore.getInstance(this).getPass());
			intent.putExtra("activity", "home");
			startActivity(intent);
		}
	}
}
