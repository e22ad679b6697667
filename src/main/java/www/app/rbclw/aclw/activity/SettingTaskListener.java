package www.app.rbclw.aclw.activity;

import android.view.View;

/** Shows exit confirmation dialog when user taps logout. */
class SettingTaskListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingTaskListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        // Nothing stops here; the dialog's confirm button does the actual exit.
        owner.showExitDialog();
    }
}
