/*
 * Click handler tied to one ResetPwdActivity; any click finishes it without sending the reset
 * request.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the password reset screen. */
class ResetPwdCloseListener implements View.OnClickListener {
    final ResetPwdActivity owner;
    ResetPwdCloseListener(ResetPwdActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
