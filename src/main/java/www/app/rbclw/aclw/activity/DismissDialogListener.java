/*
 * Click listener that dismisses the dialog on any button, taking no other action on the activity.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	DismissDialogListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
	}
}
