/*
 * Second registration step: keeps the SN passed on from the previous step and binds the phone
 * field and two password fields, leaving the next-button handling to Register2NextListener.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.yw.ruibin.aclw.R;

public class Register2 extends Activity {
	private Button nextButton;
	/**
	 * sn is null if the starting intent lacks the extra; these fields are package-private, so the
	 * listener given this activity can read them.
	 */
	String sn;
	EditText phoneInput, pwd1Input, pwd2Input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register2);
		Intent intent = getIntent();
		sn = intent.getStringExtra("sn");
		phoneInput = (EditText) findViewById(R.id.etPhone);
		pwd1Input = (EditText) findViewById(R.id.etPwd1);
		pwd2Input = (EditText) findViewById(R.id.etPwd2);
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new Register2NextListener(this));
	}

}
