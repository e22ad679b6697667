/*
 * Click handler for the settings screen that opens GestureSetActivity on top of the
 * SettingActivity passed in, with no extras.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;

/** Launches the gesture lock setup screen. */
class SettingGestureListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingGestureListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner, GestureSetActivity.class);
        owner.startActivity(i);
    }
}
