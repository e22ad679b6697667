/*
 * Dismisses the dialog TabChangeListener shows when the stored hire date has passed; this is that
 * dialog's confirm button.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class PaymentPromptDismissListener implements DialogInterface.OnClickListener{
    final TabChangeListener parent;

    PaymentPromptDismissListener(TabChangeListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }
}
