/*
 * Cancels a HomeActivity dialog by dismissing it; no activity state is changed, whatever triggered
 * the cancel.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class HomeCancelDismissListener implements DialogInterface.OnCancelListener{
    final HomeActivity activity;

    HomeCancelDismissListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface){
        dialogInterface.dismiss();
    }
}
