/*
 * Cancel handler that only dismisses the dialog; no date or time on HistoryActivity is touched.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class HistoryEndCancelListener implements DialogInterface.OnCancelListener {
    final HistoryActivity owner;
    HistoryEndCancelListener(HistoryActivity o) { owner = o; }
    @Override
    public void onCancel(DialogInterface dialog) { dialog.dismiss(); }
}
