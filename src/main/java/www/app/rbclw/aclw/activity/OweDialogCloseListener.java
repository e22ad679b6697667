/*
 * Dialog button handler for the alarm-message expiry prompt that only dismisses the dialog,
 * whichever button index is passed.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class OweDialogCloseListener implements DialogInterface.OnClickListener {
    final SettingOweCheckListener owner;
    OweDialogCloseListener(SettingOweCheckListener o) { owner = o; }
    @Override
    public void onClick(DialogInterface d, int w) { d.dismiss(); }
}
