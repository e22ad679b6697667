/*
 * Dialog button handler for the car-check expiry prompt that only dismisses the dialog, whichever
 * button index is passed.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class CarDialogCloseListener implements DialogInterface.OnClickListener {
    final SettingCarCheckListener owner;
    CarDialogCloseListener(SettingCarCheckListener o) { owner = o; }
    @Override
    public void onClick(DialogInterface d, int w) { d.dismiss(); }
}
