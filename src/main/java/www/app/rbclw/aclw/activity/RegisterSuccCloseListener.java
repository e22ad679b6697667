/*
 * Click handler holding one RegisterSucc activity; any click finishes it and nothing else is done.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the registration success screen. */
class RegisterSuccCloseListener implements View.OnClickListener {
    final RegisterSucc owner;
    RegisterSuccCloseListener(RegisterSucc o) { owner = o; }
    @Override
    public void onClick(View v){ owner.finish(); }
}
