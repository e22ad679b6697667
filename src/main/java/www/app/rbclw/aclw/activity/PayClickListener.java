/*
 * Dialog button handler that opens PayActivity through an explicit intent, then dismisses the
 * dialog it came from.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

class PayClickListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	PayClickListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Intent in = new Intent();
		in.setClass(activity, PayActivity.class);
		activity.startActivity(in);
		
		dialog.dismiss();
	}	
}
