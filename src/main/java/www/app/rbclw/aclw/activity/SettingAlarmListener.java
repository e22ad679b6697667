/*
 * Click handler for the settings screen that opens AlarmSetting on top of the SettingActivity
 * passed in, with no extras.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;

/** Launches the alarm settings screen. */
class SettingAlarmListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingAlarmListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, AlarmSetting.class));
    }
}
