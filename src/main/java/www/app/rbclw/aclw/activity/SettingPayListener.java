/*
 * Click handler for the settings screen that opens PayActivity on top of the SettingActivity
 * passed in, with no extras.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;

/** Launches the pay/recharge activity. */
class SettingPayListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingPayListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, PayActivity.class));
    }
}
