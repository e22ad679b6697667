/*
 * Cancel listener that dismisses the progress dialog being cancelled; it keeps the HomeActivity it
 * was built with.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener{

	final HomeActivity activity;
	ProgressCancelListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
	
}
