/*
 * Checks that the two trimmed new-password fields are filled and equal. It then sends a
 * SetPassword request with request code 100, carrying the login name, SN and device phone already
 * held by ResetPwdActivity plus the new password; the activity itself receives the reply.
 */
package www.app.rbclw.aclw.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import www.app.rbclw.aclw.util.ApiRequest;

/** Sends the reset password request to the backend.
 * Validates input fields before calling the API. */
class ResetPwdSubmitListener implements View.OnClickListener {
    final ResetPwdActivity owner;
    ResetPwdSubmitListener(ResetPwdActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        String pwd1 = owner.pwdInput.getText().toString().trim();
        String pwd2 = owner.pwd2Input.getText().toString().trim();
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            Toast.makeText(owner, R.string.input_newPwd, Toast.LENGTH_SHORT).show();
        } else {
            // The comparison is exact and case-sensitive after trimming, so surrounding spaces are
            // ignored but inner ones count.
            if (!pwd1.equals(pwd2)) {
                Toast.makeText(owner, R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
            } else {
                ApiRequest req = new ApiRequest(owner, 100, true, "SetPassword");
                HashMap<String, Object> pm = new HashMap<String, Object>();
                // name, sn and tel are read from the activity's fields, not from inputs on this
                // screen, so they must be set before this click.
                pm.put("LoginName", owner.name);
                pm.put("SN", owner.sn);
                pm.put("DevicePhone", owner.tel);
                pm.put("Key", "YOUR_API_KEY");
                pm.put("NewPass", pwd1);
                req.setResponseListener(owner);
                req.execute(pm);
            }
        }
    }
}
