/*
 * Trims the three password fields of ChangePwdActivity. If any is empty, or the new and confirm
 * values differ, it shows a toast and stops; otherwise it hands off to the activity's
 * submitPassword.
 */
package www.app.rbclw.aclw.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

/** Validates and submits the change password form.
 * Checks that all fields are filled and new passwords match. */
class ChangePwdSubmitListener implements View.OnClickListener {
    final ChangePwdActivity owner;
    ChangePwdSubmitListener(ChangePwdActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        // Because of the trim, a field holding only spaces counts as empty, and surrounding spaces
        // never reach the comparison.
        String oldPwd = owner.etOldPwd.getText().toString().trim();
        String newPwd = owner.etNewPwd.getText().toString().trim();
        String confirmPwd = owner.etConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(newPwd)
                || TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(owner, R.string.pass_setEmp, Toast.LENGTH_SHORT).show();
        } else {
            // The old password is only checked for presence; only new and confirm are compared,
            // and the comparison is case-sensitive.
            if (!newPwd.equals(confirmPwd)) {
                Toast.makeText(owner, R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
            } else {
                owner.submitPassword();
            }
        }
    }
}
