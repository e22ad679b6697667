/*
 * Dialog button handler for the alarm-message expiry prompt that opens PayActivity from the
 * SettingActivity held by the owning SettingOweCheckListener.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OweDialogRenewListener implements DialogInterface.OnClickListener {
    final SettingOweCheckListener owner;
    OweDialogRenewListener(SettingOweCheckListener o) { owner = o; }
    @Override
    public void onClick(DialogInterface d, int w) {
        Intent it = new Intent();
        // owner.owner reaches that SettingActivity; the dialog is not dismissed here.
        it.setClass(owner.owner, PayActivity.class);
        owner.owner.startActivity(it);
    }
}
