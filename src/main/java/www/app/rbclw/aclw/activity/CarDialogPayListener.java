/*
 * Dialog button handler for the car-check expiry prompt that opens PayActivity from the
 * SettingActivity held by the owning SettingCarCheckListener.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

class CarDialogPayListener implements DialogInterface.OnClickListener {
    final SettingCarCheckListener owner;
    CarDialogPayListener(SettingCarCheckListener o) { owner = o; }
    @Override
    public void onClick(DialogInterface d, int w) {
        Intent it = new Intent();
        // owner.owner reaches that SettingActivity; the dialog is not dismissed here.
        it.setClass(owner.owner, PayActivity.class);
        owner.owner.startActivity(it);
    }
}
