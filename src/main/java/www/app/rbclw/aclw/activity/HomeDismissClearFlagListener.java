/*
 * Dismisses a HomeActivity dialog on a button click and sets activity.promptEnabled to false, so
 * the flag stays off after the dialog closes.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class HomeDismissClearFlagListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    HomeDismissClearFlagListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
        activity.promptEnabled = false;
    }
}
