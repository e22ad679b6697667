/*
 * Opens PayActivity from the renew button of TabChangeListener's dialog, reaching MainActivity
 * through parent.activity.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

class RenewPayListener implements DialogInterface.OnClickListener{
    final TabChangeListener parent;

    RenewPayListener(TabChangeListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        Intent intent = new Intent();
        intent.setClass(parent.activity, PayActivity.class);
        parent.activity.startActivity(intent);
    }
}
