/*
 * First registration step: shows the SN entry field and leaves the next-button handling to
 * Register1NextListener, which is given this activity.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.yw.ruibin.aclw.R;

public class Register1 extends Activity {
	private Button nextButton;
	/**
	 * Package-private, so code in this package, such as that listener, can read the entered SN.
	 */
	EditText snInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register1);
		snInput = (EditText) findViewById(R.id.etSN);
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new Register1NextListener(this));
	}

}
