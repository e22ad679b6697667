/*
 * Button listener that closes the dialog whose button was pressed, whichever button index arrives
 * in which.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	DismissClickListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();	
	}
}
