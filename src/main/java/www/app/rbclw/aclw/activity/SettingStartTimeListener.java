/*
 * Click handler for the settings screen that opens StartTimeActivity on top of the SettingActivity
 * passed in, with no extras.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;

/** Launches the start time settings screen. */
class SettingStartTimeListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingStartTimeListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, StartTimeActivity.class));
    }
}
