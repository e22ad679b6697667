/*
 * Screen where the user enters a username and device details to recover a password, with
 * ForgetPwdSubmitListener wired to the confirm button. onResponse reads the server's reply as a
 * bare integer. Code 1 moves on to ResetPwdActivity carrying the entered values, while -1 and 0
 * show error toasts.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import www.app.rbclw.aclw.util.ApiRequest;

/*
 * 告知用户忘记密码所采取的方法
 */
public class ForgetPwd extends Activity implements ApiRequest.ResponseListener {
	private TextView titleView;
	private ImageButton backButton;
	private Button confirmButton;

	EditText usernameInput;
	EditText snInput;
	EditText snTelInput;
	
	/**
	 * Handed to ResetPwdActivity as the "name", "tel" and "sn" extras when the server answers 1,
	 * holding whatever values they have at that moment.
	 */
	String name;
	String tel;
	String sn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_forget);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.forget_pwd);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ForgetPwdCloseListener(this));
		usernameInput = (EditText) findViewById(R.id.et_username);
		snInput = (EditText) findViewById(R.id.et_sn);
		snTelInput = (EditText) findViewById(R.id.et_sn_tel);
		confirmButton = (Button) findViewById(R.id.btn_comfirm);
		confirmButton.setOnClickListener(new ForgetPwdSubmitListener(this));
	}

	@Override
	public void onResponse(String api, int requestCode, String result) {
		if (requestCode == 0) {
			// The whole reply must be a plain integer such as "1"; any other code, or any request
			// code other than 0, changes nothing on screen.
			int code = Integer.parseInt(result);
			switch (code) {
			case -1:
				Toast.makeText(this, R.string.zd_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 0:
				Toast.makeText(this, R.string.name_empty, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				// The screen finishes after starting the reset screen, so going back from there
				// does not return here.
				Intent intent = new Intent(this, ResetPwdActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("tel", tel);
				intent.putExtra("sn", sn);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
