/*
 * Dialog button listener that dismisses its dialog and ignores which button was pressed; it holds
 * a HomeActivity.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class DismissConfirmListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	DismissConfirmListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	
}
