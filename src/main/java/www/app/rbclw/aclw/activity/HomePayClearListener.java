/*
 * Starts PayActivity from HomeActivity on a button click and clears promptEnabled afterwards; no
 * dismiss call is made on the dialog.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

class HomePayClearListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    HomePayClearListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        Intent intent = new Intent();
        intent.setClass(activity, PayActivity.class);
        activity.startActivity(intent);
        activity.promptEnabled = false;
    }
}
