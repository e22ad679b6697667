/*
 * Cancel listener that dismisses whichever dialog reports the cancel; it holds the HomeActivity
 * given at construction.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener{

	final HomeActivity activity;
	DialogCancelListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {

		dialog.dismiss();
	}
}
