/*
 * Dialog button handler that dismisses the dialog for any button index, holding a HomeActivity
 * reference.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;

class DismissNoticeListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	DismissNoticeListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
	}
}
