/*
 * Click handler for the settings screen that opens AboutActivity on top of the SettingActivity
 * passed in, with no extras.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;

/** Launches the about screen. */
class SettingAboutListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingAboutListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, AboutActivity.class));
    }
}
