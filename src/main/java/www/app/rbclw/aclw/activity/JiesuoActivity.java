/*
 * Pattern-unlock screen. The intent supplies the expected pattern under mima, an isReset flag and
 * the caller name under activity, and a completion listener gets the drawn pattern. Server replies
 * come through onResponse: code 100 fills parallel device arrays and stores the first serial
 * number; code 10 is a reset result. A reply of 1 clears the saved pattern and opens the
 * set-pattern screen. returnToLogin clears the drawn pattern and the stored user password before
 * opening the login screen.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.lock.LocusPassWordView;
import www.app.rbclw.aclw.lock.SetPasswordActivity;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

public class JiesuoActivity extends Activity  implements ApiRequest.ResponseListener{


	String password;
	// 图案解锁控件
	LocusPassWordView lockView;
	String activityFrom;
	boolean isReset;
	String[] names;
	int[] ids;
	String[] serialNumbers;
	String[] phones;

	/**
	 * Not changed by the code here; it is reachable from the same package.
	 */
	int counter=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiesuo);
		Intent intent=getIntent();
		password=intent.getStringExtra("mima");
		isReset=intent.getBooleanExtra("isReset", false);
		activityFrom=intent.getStringExtra("activity");
		lockView=(LocusPassWordView)findViewById(R.id.mLocusPassWordView);
		lockView.setOnCompleteListener(new PasswordUnlockListener(this));
	}

	final void returnToLogin(){
		Intent intent=new Intent(this, LoginActivity.class);
		lockView.clearPassword("");
		PrefStore.getInstance(this).setUserPass("");
		startActivity(intent);
		finish();
	}



	private Toast toast;




	/**
	 * One Toast is reused, so a new message replaces the one on screen instead of queueing behind
	 * it.
	 */
	final void showToast(CharSequence msg) {
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	public void onResponse(String action, int requestCode, String responseString) {
		Log.d("print", "---rs-" + responseString);
		if (requestCode == 100) {
			try {
				JSONObject json = new JSONObject(responseString);
				// The state is read as a string and then parsed, so a numeric state and a quoted
				// one both give the same int.
				int state = Integer.parseInt(json.getString("state"));
				if (state == 0) {
					Log.d("print", "-----" + state);
					JSONArray devices = json.getJSONArray("arr");
					// The four arrays are parallel: index i in each describes the same device from
					// the arr list.
					names = new String[devices.length()];
					ids = new int[devices.length()];
					serialNumbers = new String[devices.length()];
					phones = new String[devices.length()];

					// len equals devices.length(), since every array was sized from it.
					for (int i = 0, len = names.length; i < len; i++) {
						JSONObject item = devices.getJSONObject(i);
						names[i] = item.getString("name");
						ids[i] = item.getInt("id");
						serialNumbers[i] = item.getString("sn");
						phones[i] = item.getString("phone");
					}
					// The serial number of the first device in the list, if any, is stored.
					if (serialNumbers.length > 0) {
						PrefStore.getInstance(this).setKeyValue(serialNumbers[0]);
					}
				} else {
					Toast.makeText(this, R.string.waring_internet_error,
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 10) {
			int result = Integer.parseInt(responseString);
			if (result == 1) {
				PrefStore.getInstance(this).setPass("");
				Intent setPasswordIntent = new Intent(this, SetPasswordActivity.class);
				startActivity(setPasswordIntent);
				finish();
			} else {
				Toast.makeText(this, R.string.reset_fail, Toast.LENGTH_SHORT).show();
				finish();
			}
	}
}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
