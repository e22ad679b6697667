/*
 * Cancel listener that dismisses the dialog passed to it when that dialog is cancelled; it keeps a
 * HomeActivity reference.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener{

	final HomeActivity activity;
	CancelDialogListener(HomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();	
	}	
}
