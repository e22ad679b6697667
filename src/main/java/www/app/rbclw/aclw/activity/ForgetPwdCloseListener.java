/*
 * Click handler that finishes the ForgetPwd activity it was built with, whatever view is clicked.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

class ForgetPwdCloseListener implements View.OnClickListener {
    final ForgetPwd owner;
    ForgetPwdCloseListener(ForgetPwd o) { owner = o; }
    @Override
    public void onClick(View v) { owner.finish(); }
}
