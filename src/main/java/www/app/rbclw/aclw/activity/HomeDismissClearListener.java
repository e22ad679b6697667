/*
 * On a button click, dismisses the HomeActivity dialog and then clears activity.promptEnabled by
 * setting it to false.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class HomeDismissClearListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    HomeDismissClearListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
        activity.promptEnabled = false;
    }
}
