/*
 * Click handler for the settings screen that opens ChangePwdActivity from the SettingActivity
 * passed in.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;

class SettingChangePwdListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingChangePwdListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, ChangePwdActivity.class));
    }
}
