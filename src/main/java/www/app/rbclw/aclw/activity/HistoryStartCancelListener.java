/*
 * Cancel handler that only dismisses the dialog, leaving HistoryActivity's dates and labels
 * untouched.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class HistoryStartCancelListener implements DialogInterface.OnCancelListener {
    final HistoryActivity owner;
    HistoryStartCancelListener(HistoryActivity o) { owner = o; }
    @Override
    public void onCancel(DialogInterface dialog) { dialog.dismiss(); }
}
