/*
 * Password reset screen: takes sn, tel and name from the starting intent, binds two password
 * fields and hands the confirm and back clicks to listeners given this activity. onResponse reacts
 * only to request code 100, reports the integer result as a toast and then closes the screen.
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

public class ResetPwdActivity extends Activity implements
		ApiRequest.ResponseListener {
	private ImageButton backButton;
	private Button confirmButton;
	/**
	 * Package-private, so the listeners given this activity can read the intent values and the
	 * inputs.
	 */
	String tel, sn, name; 
	EditText pwdInput, pwd2Input;
	private TextView  titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetpwd);
		Intent intent = getIntent();
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.resetpwd);
		sn = intent.getStringExtra("sn");
		tel = intent.getStringExtra("tel");
		name = intent.getStringExtra("name");
		confirmButton = (Button) findViewById(R.id.btn_comfirm);
		pwdInput = (EditText)findViewById(R.id.et_pwd);
		pwd2Input = (EditText)findViewById(R.id.et_pwd2);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ResetPwdCloseListener(this));
		confirmButton.setOnClickListener(new ResetPwdSubmitListener(this));
		
	}

	


	@Override
	public void onResponse(String apiName, int requestCode, String response) {
		if (requestCode == 100) {
			int result;
			try {
				// A reply that is not a number becomes -2, which matches no case, so no toast is
				// shown.
				result = Integer.parseInt(response);
			} catch (NumberFormatException e) {
				result = -2;
			}
			switch (result) {
			case 1:
				Toast.makeText(this, R.string.pwd_reset_succ, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(this, R.string.user_not_exist, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(this, R.string.sn_error, Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for every result, failures included, so any reply to request 100 closes this
			// screen.
			finish();
		}
	}
}
