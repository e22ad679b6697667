/*
 * Dismisses the HomeActivity dialog it is attached to when that dialog is cancelled, and does
 * nothing more.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class HomeCancelListener implements DialogInterface.OnCancelListener{
    final HomeActivity activity;

    HomeCancelListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface){
        dialogInterface.dismiss();
    }
}
