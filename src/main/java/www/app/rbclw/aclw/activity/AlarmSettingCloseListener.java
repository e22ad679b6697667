/*
 * Click handler bound to one AlarmSetting instance when it is built; a click from any view
 * finishes that activity.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the alarm settings screen. */
class AlarmSettingCloseListener implements View.OnClickListener {
    final AlarmSetting owner;
    AlarmSettingCloseListener(AlarmSetting o) { owner = o; }
    @Override
    public void onClick(View v){ owner.finish(); }
}
