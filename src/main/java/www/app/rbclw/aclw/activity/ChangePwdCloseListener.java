/*
 * Click handler tied to one ChangePwdActivity; any click finishes that activity without submitting
 * anything.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the change password screen. */
class ChangePwdCloseListener implements View.OnClickListener {
    final ChangePwdActivity owner;
    ChangePwdCloseListener(ChangePwdActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
