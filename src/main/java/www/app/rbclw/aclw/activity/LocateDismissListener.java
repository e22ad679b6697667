/*
 * Dismisses a LocateActivity dialog when any button is clicked, leaving the activity unchanged.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class LocateDismissListener implements DialogInterface.OnClickListener{
    final LocateActivity activity;

    LocateDismissListener(LocateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }
}
