/*
 * Register3NextListener calls updateCarModel when Register3's type field is 0 and registerUser
 * when it is 1; the extra sent from here is 0.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;

/** Opens the registration screen with type 0. */
class SettingRegisterListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingRegisterListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner, Register3.class);
        i.putExtra("type", 0);
        owner.startActivity(i);
    }
}
