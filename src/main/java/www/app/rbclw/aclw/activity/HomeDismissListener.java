/*
 * Dismisses a HomeActivity dialog whichever button was clicked; the stored activity is not
 * touched.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class HomeDismissListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    HomeDismissListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }
}
