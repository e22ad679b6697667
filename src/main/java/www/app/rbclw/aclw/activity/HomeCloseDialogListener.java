/*
 * Dismisses a HomeActivity dialog when any of its buttons is pressed, ignoring the button index i.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class HomeCloseDialogListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    HomeCloseDialogListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }
}
