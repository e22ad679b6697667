/*
 * Copies the trimmed login name, SN and phone inputs into ForgetPwd's own fields. If all three are
 * present, it sends a ValidForgetPass request with request code 0; otherwise it shows a toast.
 */
package www.app.rbclw.aclw.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import www.app.rbclw.aclw.util.ApiRequest;

/** Reads the input fields and sends the forget password request to the backend. */
class ForgetPwdSubmitListener implements View.OnClickListener {
    final ForgetPwd owner;
    ForgetPwdSubmitListener(ForgetPwd o) { owner = o; }
    @Override
    public void onClick(View v) {
        // The values are stored on the activity rather than in locals, even when validation fails,
        // so the activity always holds the latest trimmed input.
        owner.name = owner.usernameInput.getText().toString().trim();
        owner.sn = owner.snInput.getText().toString().trim();
        owner.tel = owner.snTelInput.getText().toString().trim();
        if (TextUtils.isEmpty(owner.name) || TextUtils.isEmpty(owner.sn) || TextUtils.isEmpty(owner.tel)) {
            Toast.makeText(owner, R.string.input_em, Toast.LENGTH_SHORT).show();
        } else {
            ApiRequest req = new ApiRequest(owner, 0, true, "ValidForgetPass");
            HashMap<String, Object> pm = new HashMap<String, Object>();
            pm.put("LoginName", owner.name);
            pm.put("SN", owner.sn);
            pm.put("Key", "YOUR_API_KEY");
            pm.put("DevicePhone", owner.tel);
            // ForgetPwd itself is the response listener, so the reply to this request is handled
            // there, not in this class.
            req.setResponseListener(owner);
            req.execute(pm);
        }
    }
}
