/*
 * Dialog button handler that only dismisses the dialog, whichever button position is reported; the
 * settings activity is left as it was.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class SettingDialogCancelListener implements DialogInterface.OnClickListener {
    final SettingActivity owner;
    SettingDialogCancelListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(DialogInterface v, int position) {
        v.dismiss();
    }
}
