/*
 * Opens PayActivity from HomeActivity through an explicit intent, then sets promptEnabled to
 * false; the dialog itself is not dismissed here.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

class HomePayClearFlagListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    HomePayClearFlagListener(HomeActivity activity){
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
