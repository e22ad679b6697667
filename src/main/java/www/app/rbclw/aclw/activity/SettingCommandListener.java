/*
 * Click handler for the settings screen that opens CommandActivity on top of the SettingActivity
 * passed in, with no extras.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;

/** Starts the command activity. */
class SettingCommandListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingCommandListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, CommandActivity.class));
    }
}
