/*
 * Shows the registration success screen; its login button is handled by RegisterSuccCloseListener,
 * which is given this activity.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.yw.ruibin.aclw.R;

public class RegisterSucc extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registersucc);
		findViewById(R.id.btnLogin).setOnClickListener(
				new RegisterSuccCloseListener(this));
	}

}
