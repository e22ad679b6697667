/*
 * Starts PayActivity from HomeActivity with an explicit intent on a button click; it neither
 * dismisses the dialog nor changes promptEnabled.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

class HomePayListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    HomePayListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        Intent intent = new Intent();
        intent.setClass(activity, PayActivity.class);
        activity.startActivity(intent);
    }
}
